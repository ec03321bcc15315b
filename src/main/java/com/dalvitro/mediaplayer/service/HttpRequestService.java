/*
 * Runs a small blocking TCP server on a background thread and turns each received request line
 * into actions through ServiceMethods. onCreate builds the status notification, goes to the
 * foreground on Android 8.0 and later, reads the port from Home24Preferences, creates a Handler
 * and then starts the server thread. Connections are served one after another. For each, the first
 * line is read, a fixed HTTP 200 reply echoing it is written, and the line is split into actions
 * that run in order with a pause between them; then the socket is closed. onDestroy interrupts the
 * thread and closes the server socket.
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
import com.dalvitro.mediaplayer.log.ServiceLogHelper;
import com.dalvitro.mediaplayer.preferences.Home24Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

public class HttpRequestService extends Service {

	public Timer myTimer;

	private StatusMeldung meldung;

	private Context context;

	private Home24Preferences preferences = null;

	private Handler handler = null;

	private ServerSocket myServerSocket = null;

	private Thread serverThread = null;

	/**
	 * Used only until onCreate replaces it with the port stored in Home24Preferences.
	 */
	private int httpPort = 50000;

	public IBinder onBind(Intent arg0) {
		// do nothing
		return null;
	}
	
	/*
	 * Android 8.0 oder höher
	 */
	private void runForeground(){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			meldung.createForegroundServiceNotifi("HttpRequestService",
					"Service is running");
			// UDPService passes the same notification id to startForeground.
			startForeground(412575566, meldung.getMyNotification());
		}
	}

	public void onCreate() {
		Log.i("Home24-MediaPlayer", "Start service HttpRequestService");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			MyStrictMode.setStrictMode();
		}
		super.onCreate();
		context = this;
		meldung = new StatusMeldung(context, "Home24-MediaPlayer",
				"com.dalvitro.mediaplayer", Home24.class);
		runForeground();
		if (preferences == null) {
			preferences = new Home24Preferences(context);
			httpPort = preferences.getHttpPort();
		}
		if (handler == null) {
			// The Handler is created on the thread that runs onCreate and is handed to every
			// ServiceMethods built for a connection.
			handler = new Handler();
		}
		// This runs last, so the port and the handler are set before the server thread reads them.
		startServer();
	}

	private void runTimer() {
		try {
			if (myTimer == null) {
				myTimer = new Timer();
			}
			myTimer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					new Thread(new Runnable() {
						public void run() {
							if (meldung == null) {
								meldung = new StatusMeldung(
										getApplicationContext(),
										"Home24-MediaPlayer",
										"com.dalvitro.mediaplayer", Home24.class);
							}
							meldung.createForegroundServiceNotifi(
									"HttpRequestService", "Service is running");
						}
					}).start();
				}
			}, 60000, 60000);
		} catch (RuntimeException e) {
			;
		} catch (Exception e) {
			;
		}
	}

	public void onDestroy() {
		// Interrupting the thread does not unblock accept(). Closing the server socket below does:
		// getServer then ends with an exception that the runnable logs.
		stopServer();
		if (meldung != null) {
			meldung.clearMeldung();
			meldung = null;
		}
		if (handler != null) {
			handler = null;
		}
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		if (myServerSocket != null) {
			try {
				myServerSocket.close();
				new ServiceLogHelper(context).setLog("Server is stopped");
			} catch (IOException e) {
				Log.e("Home24-MediaPlayer", e.getMessage(), e);
			}
		}
		super.onDestroy();
	}

	private void getServer(int port) throws SocketException, IOException,
			Exception {
		Log.v("Home24-MediaPlayer", "run HttpRequestService");
		// If the port cannot be bound, the exception reaches the runnable, which only logs it.
		myServerSocket = new ServerSocket(port);
		// Because connections are handled one at a time, a client waits until the previous
		// request, including all its pauses, has finished.
		while (true) {
			Socket mySocket = myServerSocket.accept();
			try {
				if (!mySocket.isClosed()) {

					InputStreamReader is = new InputStreamReader(
							mySocket.getInputStream(), "ISO-8859-1");
					BufferedReader input = new BufferedReader(is);
					PrintWriter output = new PrintWriter(mySocket
							.getOutputStream(), true);

					// Only the first line, usually the HTTP request line, is read; headers and
					// body are ignored. The value is null if the client closes without sending a
					// line.
					String inputString = input.readLine();
					// The embedded \r\n plus the line break that println adds leave an empty line
					// after the status line, so the next println forms the body. Auto-flush sends
					// each line at once.
					output.println("HTTP/1.1 200 OK\r\n");
					output.println("Request from Home24-MediaPlayer "
							+ inputString);
					Log.d("Home24-MediaPlayer", "Server input: " + inputString);
					// A fresh ServiceMethods is built per connection, and its getWaitTime() sets
					// the pause between this request's actions.
					ServiceMethods serviceMethods = new ServiceMethods(
							getApplicationContext(), handler);
					String[] inputArray = serviceMethods
							.createActionArray(inputString);
					if (inputArray != null) {
						for (int n = 0; n < inputArray.length; n++) {
							String element = inputArray[n];
							Log.d("Home24-MediaPlayer", "Element: " + element);
							serviceMethods.createActions(element);
							try {
								// The pause is between two commands, so the answer ends with the last.
								synchronized (this) {
									if (n < inputArray.length - 1) {
										// Waits on the service's monitor. With a time of 0,
										// Object.wait has no timeout and returns only on notify or
										// interrupt.
										wait(serviceMethods.getWaitTime());
									}
								}
							} catch (IllegalMonitorStateException e) {
								Log.e("Home24-MediaPlayer", e.getMessage(), e);
							} catch (InterruptedException e) {
								Log.e("Home24-MediaPlayer", e.getMessage(), e);
							}
						}
					}
				}
			} catch (Exception e) {
				// A failure in one connection is logged, and the loop goes on to accept the next
				// client.
				Log.e("Home24-MediaPlayer", e.getMessage(), e);
				e.printStackTrace();
			} finally {
				if (mySocket != null) {
					// Closing the socket ends the response, since no Content-Length is sent.
					mySocket.close();
				}
			}
		}
	}

	/**
	 * Target of the server thread. Any exception that escapes getServer ends the thread after it
	 * is logged.
	 */
	private Runnable thread = new Runnable() {
		public synchronized void run() {
			try {
				getServer(httpPort);
			} catch (SocketException e) {
				Log.e("Home24-MediaPlayer", e.getMessage(), e);
			} catch (IOException e) {
				Log.e("Home24-MediaPlayer", e.getMessage(), e);
			} catch (Exception e) {
				Log.e("Home24-MediaPlayer", e.getMessage(), e);
			}
		}
	};

	private synchronized void startServer() {
		// The null check makes repeated calls start only one thread.
		if (serverThread == null) {
			serverThread = new Thread(thread);
			serverThread.start();
		}
	}

	private synchronized void stopServer() {
		if (serverThread != null) {
			Thread moribund = serverThread;
			// The field is cleared before the interrupt, so a later startServer would create a new
			// thread.
			serverThread = null;
			moribund.interrupt();
			Log.i("Home24-MediaPlayer", "Stop service HttpRequestService");
		}
	}
}
