/*
 * Starts, stops and restarts HttpRequestService for a caller that holds a Context, and reports
 * whether Wi-Fi is connected. Each service call first asks the ActivityManager whether a service
 * with that class name is running. Start therefore does nothing when the service already runs, and
 * stop does nothing when it doesn't. Every method reads the stored context, so close(), which
 * clears it, belongs after the last call.
 */
package com.dalvitro.mediaplayer.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dalvitro.homematic.util.Home24Log;
import com.dalvitro.mediaplayer.Home24;

public class HttpRequestServerHelper extends Home24 {

	private Context context;

	public HttpRequestServerHelper(Context context) {
		this.context = context;
	}

	public void close() {
		if (context != null) {
			context = null;
		}
	}

	public void startService() {
		if (!isServiceRunning()) {
			try {
				Intent httpService = new Intent(context,
						HttpRequestService.class);
				httpService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(httpService);
			} catch (IllegalStateException e) {
				Home24Log.setError(e);
				try {
					Intent httpService = new Intent(context,
							HttpRequestService.class);
					context.startService(httpService);
				} catch (Exception e1) {
					Home24Log.setError(e1);
				}
			}
		}
	}

	public void stopService() {
		if (isServiceRunning()) {
			try {
				Intent httpService = new Intent(context,
						HttpRequestService.class);
				context.stopService(httpService);
			} catch (Exception e) {
				Log.e("Home24-MediaPlayer", "stopService Exception");
			}
		}
	}

	public void reStartService() {
		if (!isServiceRunning()) {
			startService();
		} else {
			stopService();
			startService();
		}
	}

	private boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. Matching is by the fully qualified
		// class name string, so a moved or renamed service class would not be found.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.dalvitro.mediaplayer.service.HttpRequestService"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public boolean wifiIsOn() {
		boolean status = false;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo myNetworkInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// True only when the Wi-Fi network reports connected; other network types are not checked.
		if (myNetworkInfo.isConnected()) {
			Log.i("Home24-MediaPlayer", "Wifi is on");
			status = true;
		}
		return status;
	}
}
