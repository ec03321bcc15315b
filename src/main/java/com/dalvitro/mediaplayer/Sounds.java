/*
 * Lists the audio files in the media folder chosen in the preferences and sends play, stop and
 * pause commands to the bound MyMediaPlayerService. onCreate binds the service and wires the
 * control buttons. onResume rereads the folder, rebuilds the shared TrackList from the folder's
 * files and refreshes the list, so a folder changed in the preferences screen shows on return.
 * Tapping a row asks the service to play folder plus the file name, which needs the folder setting
 * to end with a path separator. Each command is dropped while the service is not connected.
 */
package com.dalvitro.mediaplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitro.helper.MyActionBar;
import com.dalvitro.helper.MyStrictMode;
import com.dalvitro.mediaplayer.preferences.Help;
import com.dalvitro.mediaplayer.preferences.Home24Preferences;
import com.dalvitro.mediaplayer.preferences.Preferences;
import com.dalvitro.mediaplayer.service.MyMediaPlayerService;

import java.io.File;
import java.io.FileFilter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

public class Sounds extends Activity {

	private Home24Preferences preferences = null;
	private SimpleAdapter mySimpleAdapter = null;
	private ListView myListView = null;
	private MyMediaPlayerService myMediaPlayer;
	private String folder = "";
	private boolean mBound = false;
	/**
	 * Kept between 1 and 20 by the next and back buttons.
	 */
	private int playTrack = 1;
	/**
	 * Passed with each start, stop and pause command sent to the service.
	 */
	private int playerId = 45353;

	/**
	 * myMediaPlayer is non-null only between onServiceConnected and onServiceDisconnected. mBound
	 * records the binding made in doBindService, which stays registered after a disconnect, for
	 * doUnbindService.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName arg0, IBinder binder) {
			myMediaPlayer = ((MyMediaPlayerService.MyMediaPlayerBinder) binder).getService();
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName arg0) {
			myMediaPlayer = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			MyStrictMode.setStrictMode();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.musiklist);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			MyActionBar.setActionBar(this, false);

		// The preferences object must exist before getMediaFolder below and before onResume and
		// getView read it again.
		if (preferences == null)
			preferences = new Home24Preferences(this);

		folder = preferences.getMediaFolder();
		// Binding is asynchronous, so myMediaPlayer stays null until onServiceConnected runs, and
		// button presses before then do nothing.
		doBindService();
		getControl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		folder = preferences.getMediaFolder();
		// getTrack runs before getView so the adapter is refreshed against the rebuilt list.
		getTrack();
		getView();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		doUnbindService();
	}

	private void getView() {

		TextView myTextView = (TextView) findViewById(R.id.mainTextView);
		myTextView.setText(getResources().getString(R.string.folder) + ": " + preferences.getMediaFolder());

		// The adapter is built once on the TrackList list object, and later resumes only notify
		// it. This works because getTrack clears and refills that same list instead of replacing
		// it.
		if (myListView == null) {
			myListView = (ListView) findViewById(R.id.logListView);
			mySimpleAdapter = new SimpleAdapter(this, TrackList.getTrackList(), R.layout.row, new String[] { "name" },
					new int[] { R.id.rowTrack });
			myListView.setAdapter(mySimpleAdapter);
		} else {
			mySimpleAdapter.notifyDataSetChanged();
		}

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The row position indexes the same shared list; the stored name is only the file
				// name, so it is joined to folder to form the path.
				String i = (String) TrackList.getTrackList().get(position).get("name");
				if (myMediaPlayer != null)
					myMediaPlayer.playTrack(getIntent(), folder + i);
			}
		});

	}

	private void getControl() {

		Button play = (Button) findViewById(R.id.play);
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (myMediaPlayer != null)
					myMediaPlayer.onStart(getIntent(), playerId);

			}
		});

		Button stop = (Button) findViewById(R.id.stop);
		stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (myMediaPlayer != null)
					myMediaPlayer.onStop(getIntent(), playerId);

			}
		});

		Button pause = (Button) findViewById(R.id.pause);
		pause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (myMediaPlayer != null)
					myMediaPlayer.onPause(getIntent(), playerId);

			}
		});

		Button next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Next and back only move playTrack within 1 to 20; for example, next at 20 leaves
				// it at 20, and back at 1 leaves it at 1.
				if (playTrack < 20)
					playTrack = playTrack + 1;
			}
		});

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (playTrack > 1)
					playTrack = playTrack - 1;
			}
		});

	}

	/**
	 * Keeps only files whose names end with one of the extensions below. The check is
	 * case-sensitive, so "song.MP3" is skipped.
	 */
	private void getTrack() {

		File dir = new File(folder);
		File[] filelist = dir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {

				return pathname.getName().endsWith(".m4a") || pathname.getName().endsWith(".mp3")
						|| pathname.getName().endsWith(".mp4") || pathname.getName().endsWith(".3gp")
						|| pathname.getName().endsWith(".wav") || pathname.getName().endsWith(".wma")
						|| pathname.getName().endsWith(".flac") || pathname.getName().endsWith(".mid")
						|| pathname.getName().endsWith(".xmf") || pathname.getName().endsWith(".ogg");
			}
		});

		// A missing folder leaves filelist null; the resulting exception opens the preferences
		try {
			// The list is rebuilt from scratch on each call, so resumes never add duplicates; if
			// the folder is missing, the list is left empty.
			TrackList.clearViewList();
			for (int i = 0; i < filelist.length; i++) {
				File file = filelist[i];
				Log.i("Home24-MediaPlayer", file.getName());
				TrackList.addViewList(file.getName());
			}

		} catch (Exception e) {
			Log.e("Home24-MediaPlayer", "no Mp3 Folder");
			Toast.makeText(this, getString(R.string.notFolder), Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, Preferences.class);
			startActivity(i);
		}

	}

	/**
	 * Returns the device's local address as text, or null if none is found. From Honeycomb on, it
	 * first opens a TCP connection to a web host on port 80 and takes the socket's local address,
	 * stripping the leading slash that InetAddress.toString() adds. If that fails, it scans the
	 * network interfaces instead.
	 */
	public static String getLocalIpAddress() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Socket s = new Socket("www.player-host.example", 80);
				String i = s.getLocalAddress().toString();
				s.close();
				return i.replace("/", "");
			} catch (Exception e) {
			}
		}

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					// The first non-loopback address of any family is returned, so an IPv6 address
					// can be the result.
					if (!inetAddress.isLoopbackAddress())
						return inetAddress.getHostAddress();
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					for (Enumeration<InetAddress> enumIp4Addr = intf.getInetAddresses(); enumIp4Addr.hasMoreElements();) {
						InetAddress inet4Address = enumIp4Addr.nextElement();
						if (inet4Address instanceof Inet4Address)
							if (!inet4Address.isLoopbackAddress())
								return inet4Address.getHostAddress();
					}
				}
			}

		} catch (SocketException ex) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				Log.e("Home24-MediaPlayer", ex.getMessage(), ex);
		}
		return null;
	}

	void doBindService() {
		// mBound takes bindService's result, so doUnbindService only unbinds when the bind request
		// was accepted.
		mBound = bindService(new Intent(this, MyMediaPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	void doUnbindService() {
		// The flag keeps unbindService from being called for a connection that is not registered,
		// which the platform rejects with an exception.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Both items open their screen; any other item is still reported as handled, because true
		// is always returned.
		switch (item.getItemId()) {
		case R.id.menuPref:
			Intent prefIntent = new Intent(this, Preferences.class);
			startActivity(prefIntent);
			break;
		case R.id.menuHelp:
			Intent i = new Intent(this, Help.class);
			startActivity(i);
			break;
		}

		return true;
	}

}
