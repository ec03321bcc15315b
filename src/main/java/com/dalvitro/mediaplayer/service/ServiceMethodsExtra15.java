/*
 * Starts the device's default app for one category, from any context: each public method passes a
 * category constant to the one private helper.
 */
package com.dalvitro.mediaplayer.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Opens the device's default app of a kind, available from Android 4.0.3 (SDK 15).
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class ServiceMethodsExtra15 {

	private Context context;

	public ServiceMethodsExtra15(Context context) {
		this.context = context;
	}

	public void openMaps() {
		openApp(Intent.CATEGORY_APP_MAPS);
	}

	public void openMusic() {
		openApp(Intent.CATEGORY_APP_MUSIC);
	}

	public void openCalendar() {
		openApp(Intent.CATEGORY_APP_CALENDAR);
	}

	public void openBrowser() {
		openApp(Intent.CATEGORY_APP_BROWSER);
	}

	public void openGallery() {
		openApp(Intent.CATEGORY_APP_GALLERY);
	}

	public void openMail() {
		openApp(Intent.CATEGORY_APP_EMAIL);
	}

	public void openMessaging() {
		openApp(Intent.CATEGORY_APP_MESSAGING);
	}

	public void openContacts() {
		openApp(Intent.CATEGORY_APP_CONTACTS);
	}

	/**
	 * makeMainSelectorActivity builds an ACTION_MAIN intent whose selector carries the category,
	 * so the system resolves whichever app handles it. NEW_TASK is needed because the context need
	 * not be an activity. If no app matches, startActivity throws ActivityNotFoundException, and
	 * it reaches the caller.
	 */
	private void openApp(String category) {
		Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, category);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
