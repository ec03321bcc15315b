package com.dalvitro.helper;

import android.os.StrictMode;

/**
 * Lets the calling thread do network and disk work, as the servers and the database do on the
 * main thread.
 */
public class MyStrictMode {

	public static void setStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
}
