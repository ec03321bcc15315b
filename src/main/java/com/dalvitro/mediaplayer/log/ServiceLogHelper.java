package com.dalvitro.mediaplayer.log;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dalvitro.mediaplayer.dao.DataBaseHelper;
import com.dalvitro.mediaplayer.dao.DataBaseHelper11;

import java.util.Date;

/**
 * Helper Class for logging
 * 
 * 
 */
public class ServiceLogHelper {
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ServiceLogHelper(Context context) {
		this.context = context;
	}

	/**
	 * Get all logs from Database and broadcast that they were loaded
	 * 
	 */
	public void getLogs() {
		// DataBaseHelper11 refers to SQLiteDatabaseLockedException, which exists from API 11, so
		// it is used only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			DataBaseHelper11.fetchLogsAndAddToLogsList(context);
		} else {
			DataBaseHelper.fetchLogsAndAddToLogsList(context);
		}
		Intent intent = new Intent();
		intent.setAction("com.dalvitro.mediaplayer.LOG_RECEIVER");
		// Sent even when the fetch failed and the list kept its old entries.
		context.sendBroadcast(intent);
	}

	/**
	 * Insert a Log into Database
	 * 
	 * @param text
	 */
	public void setLog(String text) {
		Log.d("Home24-MediaPlayer", "Action" + text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The id 0 is not written; the table assigns _id itself.
			DataBaseHelper11.insert(context, new ServiceLog(0, text, new Date()));
		} else {
			DataBaseHelper.insert(context, new ServiceLog(0, text, new Date()));
		}
		// Reloads so the list shows the pruning and the new row.
		getLogs();
	}

	/**
	 * Clear all Logs in Database
	 * 
	 */
	public void clearLog() {
		// The in-memory list is left as is, and no broadcast is sent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			DataBaseHelper11.delete(context);
		} else {
			DataBaseHelper.delete(context);
		}
	}

}
