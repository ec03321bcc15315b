/*
 * A bound service that wraps one MediaPlayer. Clients get the service instance through the binder
 * returned by onBind and call playTrack or the control methods directly. The player is created
 * with looping off in onCreate and released in onDestroy.
 */
package com.dalvitro.mediaplayer.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class MyMediaPlayerService extends Service {

	public class MyMediaPlayerBinder extends Binder {
		public MyMediaPlayerService getService() {
			return MyMediaPlayerService.this;
		}
	}

	private MediaPlayer mp = null;

	private final IBinder myBinder = new MyMediaPlayerBinder();


	public void onCreate() {
		super.onCreate();
		mp = new MediaPlayer();
		mp.setLooping(false);
	}

	public void onStart(Intent intent, int startid) {
		// onStart, onNext and onBack all call start() on the current source; none of them switches
		// tracks.
		mp.start();
	}

	public void onStop(Intent intent, int startid) {
		mp.stop();
	}

	public void onPause(Intent intent, int startid) {
		mp.pause();
	}

	public void onNext(Intent intent, int startid) {
		mp.start();
	}

	public void onBack(Intent intent, int startid) {
		mp.start();
	}

	public void playTrack(Intent intent, String fullpath) {
		try {
			// reset returns the player to the idle state that setDataSource needs. If setting the
			// source fails, it is logged, prepare then throws, and the outer catch handles it.
			mp.reset();
			try {
				mp.setDataSource(fullpath);
			} catch (IllegalArgumentException e) {
				Log.e("Home24-MediaPlayer", e.getMessage(), e);
			} catch (IllegalStateException e) {
				Log.e("Home24-MediaPlayer", e.getMessage(), e);
			}
			// prepare() is synchronous and blocks the calling thread until the source is ready.
			mp.prepare();
			mp.start();
		} catch (IOException e) {
			Log.e("Home24-MediaPlayer", e.getMessage(), e);
		} catch (Exception e) {
			if (mp != null) {
				// Other failures reset the player, so the next playTrack starts from idle.
				mp.reset();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mp.release();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
}
