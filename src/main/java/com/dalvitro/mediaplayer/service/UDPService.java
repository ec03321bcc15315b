/*
 * Listens for UDP datagrams on a background thread and runs the text of each one as a sequence of
 * actions through ServiceMethods. onCreate prepares the status notification, goes to the
 * foreground on Android 8.0 and later, reads the port from Home24Preferences, makes a Handler and
 * then starts the listener thread. The thread loops while serverThread is non-null, so stopServer
 * ends it after the current pass. onDestroy also closes the socket so that a pending receive is
 * broken off.
 */
package com.dalvitro.mediaplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dalvitro.helper.MyStrictMode;
import com.dalvitro.homematic.StatusMeldung;
import com.dalvitro.mediaplayer.Home24;
import com.dalvitro.mediaplayer.preferences.Home24Preferences;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UDPService extends Service {

	private DatagramPacket datagramPacket = null;
	private DatagramSocket datagramSocket = null;

	private Thread serverThread;

	private StatusMeldung meldung;

	private Context context;

	private Handler handler = null;

	private Home24Preferences preferences = null;

	/**
	 * Used only until onCreate loads the port from Home24Preferences.
	 */
	private int udpPort = 50002;

	public IBinder onBind(Intent arg0) {
		// do nothing
		return null;
	}
	
	/*
	 * Android 8.0 oder höher
	 */
	private void runForeground() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			meldung.createForegroundServiceNotifi("UDPService",
					"Service is running");
			// The notification id matches the one HttpRequestService uses.
			startForeground(412575566, meldung.getMyNotification());
		}
	}

	public void onCreate() {
		Log.i("Home24-MediaPlayer", "Start service UdpService");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			MyStrictMode.setStrictMode();
		}
		super.onCreate();
		meldung = new StatusMeldung(getApplicationContext(),
				"Home24-MediaPlayer", "com.dalvitro.mediaplayer", Home24.class);
		runForeground();
		if (preferences == null) {
			preferences = new Home24Preferences(getApplicationContext());
			udpPort = preferences.getUdpPort();
		}
		if (handler == null) {
			handler = new Handler();
		}
		startServer();
	}

	public void onDestroy() {
		stopServer();
		if (datagramSocket != null) {
			// Closing the socket makes a blocked receive throw SocketException. After the 3-second
			// pause the loop sees serverThread null and exits.
			datagramSocket.close();
		}
		if (handler != null) {
			handler = null;
		}
		if (meldung != null) {
			meldung.clearMeldung();
			meldung = null;
		}
		super.onDestroy();
	}

	private Runnable thread = new Runnable() {
		// Being synchronized means the Runnable holds its own monitor, which the wait(3000) calls
		// below require.
		public synchronized void run() {
			// One ServiceMethods serves the thread's whole lifetime, built after onCreate has set
			// the handler.
			ServiceMethods serviceMethods = new ServiceMethods(
					getApplicationContext(), handler);
			Log.v("Home24-MediaPlayer", "run UDPServer");
			while (serverThread != null) {
				try {
					// A datagram longer than 1500 bytes is cut to this size by receive.
					byte[] message = new byte[1500];
					datagramPacket = new DatagramPacket(message, message.length);
					// A new socket is bound for each datagram and closed after it, so the port is
					// free between messages.
					datagramSocket = new DatagramSocket(udpPort);
					datagramSocket.receive(datagramPacket);
					// Decoded with the platform default charset; getLength() limits the text to
					// the bytes actually received.
					String inputString = new String(message, 0,
							datagramPacket.getLength());
					datagramSocket.close();
					Log.d("Home24-MediaPlayer", "UDP input: " + inputString);
					String[] inputArray = serviceMethods
							.createActionArray(inputString);
					if (inputArray != null) {
						for (String element : inputArray) {
							Log.d("Home24-MediaPlayer", element);
							serviceMethods.createActions(element);
							try {
								// A fixed 3-second pause follows every action, including the last.
								// For example, three actions take at least 9 s before the next
								// datagram is read.
								wait(3000);
							} catch (InterruptedException e) {
								Log.e("Home24-MediaPlayer", e.getMessage(), e);
							}
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
					// A port that can't be opened is tried again after a pause, not at once.
					try {
						wait(3000);
					} catch (InterruptedException e1) {
						Log.e("Home24-MediaPlayer", e1.getMessage(), e1);
					}
				} catch (IOException e) {
					// Other I/O errors go straight on to a new socket in the next pass.
					e.printStackTrace();
				} finally {
					if (datagramSocket != null) {
						// Closes the socket after an exception as well, so the port is released
						// before the next bind.
						datagramSocket.close();
					}
				}
			}
		}
	};

	private synchronized void startServer() {
		if (serverThread == null) {
			serverThread = new Thread(thread);
			serverThread.start();
		}
	}

	private synchronized void stopServer() {
		if (serverThread != null) {
			Thread moribund = serverThread;
			// Cleared before the interrupt, so the run loop's condition turns false.
			serverThread = null;
			moribund.interrupt();
			Log.i("Home24-MediaPlayer", "Stop service UDPService");
		}
	}
}
