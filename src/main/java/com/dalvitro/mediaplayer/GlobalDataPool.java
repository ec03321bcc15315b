/*
 * Holds app-wide constants: the app name used as the log tag, the broadcast action that signals
 * new log entries, switches that show the UPnP test buttons, and the intent extra keys for UPnP
 * actions. Each extra key's value equals its own name.
 */
package com.dalvitro.mediaplayer;

public class GlobalDataPool {
	
	//--------------------------------------------------------------------------------------------------------------
	public static final String APP_PACKAGE_NAME = "com.dalvitro.mediaplayer";
	/**
	 * Used as the tag in Log calls, for example in ColorDisplay and Home24.
	 */
	public static final String APP_NAME = "Home24-MediaPlayer";
	
	/**
	 * Action of the broadcast that Home24 listens for, so it can redraw its log list.
	 */
	public static final String LOG_RECEIVER = "com.dalvitro.mediaplayer.LOG_RECEIVER";
	
	//----------------------------------------------------------------------------------------------------------------
	// Testbereich, zum testen von UPNP Funktionen. UPNP-Funktion wie Steuerung einer Lampe oder eine UPNP-Media Player wird ausgeführt.
	public static final Boolean TEST_UPNP_LIGHT = false;
	/**
	 * Read in Home24.onCreate: when true, the matching test buttons are shown and wired to a fixed
	 * device name.
	 */
	public static final Boolean TEST_UPNP_NETWORK_PLAYER = false;
	public static final Boolean TEST_UPNP_PARTY = false;
	//---------------------------------------------------------------------------------------------------------------
	
	
	
	// UPNP
	public static final String EXTRA_UPNP_FRIENDLY_NAME = "EXTRA_UPNP_FRIENDLY_NAME";
	/**
	 * Key of the intent extra that names the UPnP action; the EXTRA_UPNP_ACTION_* values below are
	 * the action names.
	 */
	public static final String EXTRA_UPNP_ACTION = "EXTRA_UPNP_ACTION";
	public static final String EXTRA_UPNP_ACTION_PLAY = "EXTRA_UPNP_ACTION_PLAY";
	public static final String EXTRA_UPNP_VALUE = "EXTRA_UPNP_VALUE";
	public static final String EXTRA_UPNP_ACTION_PAUSE = "EXTRA_UPNP_ACTION_PAUSE";
	public static final String EXTRA_UPNP_ACTION_STOP = "EXTRA_UPNP_ACTION_STOP";
	public static final String EXTRA_UPNP_ACTION_AVTRANSPORTURI = "EXTRA_UPNP_ACTION_AVTRANSPORTURI";
	public static final String EXTRA_UPNP_ACTION_PREVIOUSE = "EXTRA_UPNP_ACTION_PREVIOUSE";
	public static final String EXTRA_UPNP_ACTION_NEXT = "EXTRA_UPNP_ACTION_NEXT";
	public static final String EXTRA_UPNP_ACTION_VOLUME = "EXTRA_UPNP_ACTION_VOLUME";
	public static final String EXTRA_UPNP_ACTION_SETMUTE = "EXTRA_UPNP_ACTION_SETMUTE";
	public static final String EXTRA_UPNP_ACTION_PARTY_START = "EXTRA_UPNP_ACTION_PARTY_START";
	public static final String EXTRA_UPNP_ACTION_PARTY_STOP = "EXTRA_UPNP_ACTION_PARTY_STOP";
	public static final String EXTRA_UPNP_ACTION_PARTY_ENTRY = "EXTRA_UPNP_ACTION_PARTY_ENTRY";
	public static final String EXTRA_UPNP_ACTION_PARTY_LEAVE = "EXTRA_UPNP_ACTION_PARTY_LEAVE";
}
