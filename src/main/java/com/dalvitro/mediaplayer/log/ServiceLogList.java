package com.dalvitro.mediaplayer.log;

import java.util.ArrayList;

/**
 * Arraylist for Log objects
 * 
 * The command services fill it on their own threads while the home screen reads it, so add,
 * clear and toArray hold the list's lock.
 */
public class ServiceLogList {
	public static ArrayList<ServiceLog> loglist = new ArrayList<ServiceLog>();

	public static synchronized boolean add(ServiceLog object) {
		// The oldest entry is removed only when the list has more than 20, so it holds at most 21.
		if (loglist.size() > 20) {
			loglist.remove(0);
		}
		return loglist.add(object);
	}

	public static synchronized void clear() {
		loglist.clear();
	}

	public static int size() {
		return loglist.size();
	}

	public static ArrayList<ServiceLog> get() {
		// Returns the live list, so changes made through it affect the shared list.
		return loglist;
	}

	public static ServiceLog get(int index) {
		return loglist.get(index);
	}

	public static synchronized Object[] toArray() {
		return loglist.toArray();
	}

}
