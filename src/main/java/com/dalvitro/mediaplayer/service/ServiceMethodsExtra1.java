/*
 * Controls a screen wake lock held in the static field wl. One method turns the screen on and
 * keeps it bright, one releases the lock, and one keeps the screen on for a set number of seconds.
 * Each method creates the lock when wl is null, using SCREEN_BRIGHT_WAKE_LOCK with
 * ACQUIRE_CAUSES_WAKEUP, so acquiring also wakes the screen.
 */
package com.dalvitro.mediaplayer.service;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class ServiceMethodsExtra1 {

	private static final String LOCK_NAME = HttpRequestService.class.getName()
			+ ".Lock";

	private Context context;

	/**
	 * Static, so a lock acquired by setScreenLockOn is the one a later setScreenLockOff releases,
	 * even through another instance.
	 */
	private static PowerManager.WakeLock wl = null;

	public ServiceMethodsExtra1(Context context) {
		this.context = context;
	}

	@SuppressWarnings("static-access")
	protected void setScreenLockOn(PowerManager pManager) {
		if (wl == null) {
			wl = pManager.newWakeLock(pManager.SCREEN_BRIGHT_WAKE_LOCK
					| pManager.ACQUIRE_CAUSES_WAKEUP, LOCK_NAME);
		}
		Log.d("Home24-MediaPlayer", "PW on");
		if (wl != null) {
			// wl stays set after acquire, so setScreenLockOff can find and release this same lock.
			wl.acquire();
		}
	}

	@SuppressWarnings("static-access")
	protected void setScreenLockOff(PowerManager pManager) {
		if (wl == null) {
			wl = pManager.newWakeLock(pManager.SCREEN_BRIGHT_WAKE_LOCK
					| pManager.ACQUIRE_CAUSES_WAKEUP, LOCK_NAME);
		}
		Log.d("Home24-MediaPlayer", "PW off");
		try {
			if (wl.isHeld()) {
				Log.d("Home24-MediaPlayer", "PW isHeld");
				wl.release();
			} else {
				Log.d("Home24-MediaPlayer", "PW no isHeld");
			}
		} catch (Exception e) {
			Log.e("Home24-MediaPlayer", e.getMessage(), e);
		}
		// Cleared after the release, so the next call builds a new lock.
		wl = null;
	}

	/**
	 * Keeps the screen on for timeOut seconds (1 second if timeOut is not a
	 * number).
	 */
	@SuppressWarnings("static-access")
	protected void setScreenTimeOutLock(PowerManager pManager, String timeOut) {
		long in = 1;
		try {
			in = Long.valueOf(timeOut);
		} catch (NumberFormatException e) {
			;
		}
		in = in * 1000;
		if (wl == null) {
			wl = pManager.newWakeLock(pManager.SCREEN_BRIGHT_WAKE_LOCK
					| pManager.ACQUIRE_CAUSES_WAKEUP, LOCK_NAME);
		}
		// The timed acquire releases itself; "30" gives 30 * 1000 = 30000 ms. wl is cleared
		// afterwards, so setScreenLockOff does not touch this timed lock.
		wl.acquire(in);
		wl = null;
	}
}
