package com.dalvitro.helper;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Sets up the platform action bar of a screen. The home button is always enabled, so a screen can
 * close itself on android.R.id.home.
 */
public class MyActionBar {

	public static void setActionBar(Activity activity, boolean homeAsUp) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		}
	}
}
