/*
 * Reacts to a broadcast by reading the "systemStart" flag from the default shared preferences.
 * Only when the flag is true does it restart the UDP service and then the HTTP request service
 * through their helpers. Each helper is closed right after its restart.
 */
package com.dalvitro.mediaplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalvitro.mediaplayer.service.HttpRequestServerHelper;
import com.dalvitro.mediaplayer.service.UDPServerHelper;

public class SystemstartReceiver extends BroadcastReceiver {

	public static String ccuIp;

	SharedPreferences myPreferences;

	public static long waitTime;

	public static long aktualTime;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Home24-MediaPlayer", "SystemStart");
		myPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key counts as false, so nothing is restarted until the preference has been
		// saved as true.
		Boolean systemStart = myPreferences.getBoolean("systemStart", false);
		if (systemStart) {
			UDPServerHelper udpHelper = new UDPServerHelper(context);
			udpHelper.reStartService();
			udpHelper.close();
			HttpRequestServerHelper httpHelper = new HttpRequestServerHelper(
					context);
			httpHelper.reStartService();
			httpHelper.close();
		}
	}
}
