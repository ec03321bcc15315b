/*
 * Holds the track rows in one static list of maps, each with a file name under "name", shared by
 * Sounds' folder scan and its list adapter.
 */
package com.dalvitro.mediaplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackList {

	public static ArrayList<HashMap<String, Object>> trackList = new ArrayList<HashMap<String, Object>>();

	public static ArrayList<HashMap<String, Object>> getTrackList() {
		return trackList;
	}

	public static void setViewList(ArrayList<HashMap<String, Object>> setTrackList) {
		trackList = setTrackList;
	}

	public static void clearViewList() {
		trackList.clear();
	}

	public static void addViewList(String name) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		trackList.add(map);
	}

}
