/*
 * Logs an exception and its stack trace under one fixed tag.
 */
package com.dalvitro.homematic.util;

import android.util.Log;

public class Home24Log {

	public static void setError(Exception e) {
		Log.e("Home24-MediaPlayer", String.valueOf(e.getMessage()), e);
	}
}
