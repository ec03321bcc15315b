/*
 * Starts each command service under Robolectric on a free port, stored first in the setting that
 * service reads, and reaches it over loopback. HTTP goes over a TCP socket and UDP over a
 * datagram. The tests check the reply, that commands reach the log one after another, and that
 * destroying the service removes its notification or frees its port.
 */
package com.dalvitro.mediaplayer.service;

import static com.dalvitro.mediaplayer.AppTestSupport.app;
import static com.dalvitro.mediaplayer.AppTestSupport.logTexts;
import static com.dalvitro.mediaplayer.AppTestSupport.setting;
import static com.dalvitro.mediaplayer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The two command services, running on the ports of the settings. */
@RunWith(RobolectricTestRunner.class)
public class CommandServicesTest {

	/**
	 * Binding port 0 lets the system pick a free port; the socket is closed on return so the
	 * service can bind that number itself.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void httpServiceAnswersRunsEachCommandAndLogsIt() throws Exception {
		int port = freePort();
		setting("port", String.valueOf(port));
		ServiceController<HttpRequestService> service = Robolectric.buildService(HttpRequestService.class).create();
		assertEquals("HttpRequestService", shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.title"));
		String answer = null;
		// Retries for up to 10 seconds, 100 ms apart, because the listener may not be open right
		// after create(); a ConnectException just means another try.
		for (long end = System.currentTimeMillis() + 10000; answer == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				OutputStream out = socket.getOutputStream();
				// One request line carries two commands joined by '|'; the empty line ends the
				// request.
				out.write("GET /statusbar=Hallo|vibrate HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1)).readLine();
			} catch (java.net.ConnectException e) {
				// not listening yet
			}
		}
		// Only the status line of the reply is read and checked.
		assertEquals("HTTP/1.1 200 OK", answer);
		assertTrue(waitFor(() -> logTexts().contains("statusbar=Hallo")));
		// Just after the first command is logged the second is not yet, which shows the commands
		// run in turn with a wait between them.
		assertFalse("the next command waits", logTexts().contains("vibrate"));
		assertTrue(waitFor(() -> logTexts().contains("vibrate")));
		service.destroy();
		// After destroy the service notification under this id must be gone.
		assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(412575566));
	}

	@Test
	public void udpServiceListensOnTheConfiguredPortAndLogsTheCommand() throws Exception {
		int port;
		// The same free-port trick as freePort, done with a DatagramSocket because the service
		// binds UDP.
		try (DatagramSocket socket = new DatagramSocket(0)) {
			port = socket.getLocalPort();
		}
		setting("udpPort", String.valueOf(port));
		ServiceController<UDPService> service = Robolectric.buildService(UDPService.class).create();
		// %FC is the ISO-8859-1 escape for ü, so the log must show the decoded text Küche.
		byte[] command = "infobox=K%FCche".getBytes(StandardCharsets.ISO_8859_1);
		try (DatagramSocket socket = new DatagramSocket()) {
			// The datagram is sent again on each try because one sent before the service has bound
			// its socket is lost.
			assertTrue(waitFor(() -> {
				socket.send(new DatagramPacket(command, command.length, InetAddress.getByName("127.0.0.1"), port));
				Thread.sleep(200);
				return logTexts().contains("infobox=Küche");
			}));
		}
		service.destroy();
		// Binding the same port only succeeds once the service has closed its socket; waitFor
		// retries because closing may lag behind destroy.
		assertTrue("a stopped service frees its port", waitFor(() -> {
			try (DatagramSocket socket = new DatagramSocket(port)) {
				return true;
			} catch (java.net.SocketException e) {
				return false;
			}
		}));
	}
}
