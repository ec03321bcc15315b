/*
 * Reads the app's settings from the default SharedPreferences: the HTTP port, the UDP port and the
 * media folder. Construction reads them once through refreshPreferences, which must be called
 * again to see later changes. Port strings that do not parse fall back to 50000 and 50002, and the
 * folder is forced to start and end with "/" and written back to storage.
 */
package com.dalvitro.mediaplayer.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Home24Preferences {
	private SharedPreferences myPreferences;
	private int httpPort=50000;
	private int udpPort=50002;
	private String mediaFolder="/sdcard/";
	
	/**
	 * Field defaults only matter until the refreshPreferences call at the end of this constructor.
	 */
	public Home24Preferences(Context context){
		myPreferences=PreferenceManager.getDefaultSharedPreferences(context);
		
		refreshPreferences();
	}
	
	public void refreshPreferences(){
		
		// setMediaFolder also saves the value, so every refresh writes the normalized folder back
		// under "folder".
		setHttpPort(createHttpPort());
		setUdpPort(createUdpPort());
		setMediaFolder(createFolder());
	}
	
	@SuppressLint("SdCardPath")
	private String createFolder(){
		// Example: a stored "Music" becomes "/Music/", and "/sdcard" becomes "/sdcard/".
		String mString=myPreferences.getString("folder", "/sdcard/");
		if(!mString.startsWith("/"))
			mString="/"+mString;
		if(!mString.endsWith("/"))
			mString+="/";
		return mString;
	}
	
	private int createHttpPort(){
		int port=50000;
		String p=myPreferences.getString("port", "50000");
		
		try {
			// Any int string is accepted with no range check, so "70000" comes back unchanged;
			// "abc" or an empty string keeps 50000.
			port=Integer.parseInt(p);
		} catch (NumberFormatException e) {
			// invalid input keeps the default port
		}
		
		return port;
	}
	
	private int createUdpPort(){
		int port=50002;
		String p=myPreferences.getString("udpPort", "50002");
		
		try {
			// Same parsing as the HTTP port, with 50002 as the fallback.
			port=Integer.parseInt(p);
		} catch (NumberFormatException e) {
			// invalid input keeps the default port
		}
		
		return port;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public int getUdpPort() {
		return udpPort;
	}

	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
	}

	public String getMediaFolder() {
		return mediaFolder;
	}

	/**
	 * Updates the field and saves it at once with a synchronous commit, so other readers of the
	 * default preferences see the new path.
	 */
	public void setMediaFolder(String mediaFolder) {
		this.mediaFolder = mediaFolder;
		
		SharedPreferences.Editor myEditor=myPreferences.edit();
		myEditor.putString("folder", mediaFolder);
		myEditor.commit();
		myEditor.clear();
	}
	
	
}
