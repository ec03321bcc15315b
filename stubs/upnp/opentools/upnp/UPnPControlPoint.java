/*
 * Part of the small replacement of the opentools.upnp control-point library in stubs/ (README),
 * written from this app's calls.
 */
package opentools.upnp;

import android.os.Handler;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Searches the network once by SSDP for devices of one type on a thread of its own, reads the
 * description of each that answers and hands it to the handler: on the looper of the thread that
 * made the control point, where it has one, so a caller finishes its own set-up first.
 */
public class UPnPControlPoint {
	/** Setting: where the search goes, as host:port. Its default is SSDP's multicast group. */
	public static final String SEARCH_ADDRESS = "opentools.upnp.search";
	public static final String DEFAULT_SEARCH_ADDRESS = "239.255.255.250:1900";
	private static final int SEARCH_MILLIS = 3000;

	private final String deviceType;
	private final UPnPDeviceHandler handler;
	private final Handler callbacks = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());

	public UPnPControlPoint(String deviceType, UPnPDeviceHandler handler) {
		this.deviceType = deviceType;
		this.handler = handler;
		Thread search = new Thread(new Runnable() {
			public void run() {
				search();
			}
		}, "UPnP search " + deviceType);
		search.setDaemon(true);
		search.start();
	}

	private void search() {
		try (DatagramSocket socket = new DatagramSocket()) {
			String[] address = System.getProperty(SEARCH_ADDRESS, DEFAULT_SEARCH_ADDRESS).split(":");
			byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: " + DEFAULT_SEARCH_ADDRESS + "\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: " + deviceType + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
			socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(address[0]), Integer.parseInt(address[1])));
			Set<String> locations = new HashSet<String>();
			long end = System.currentTimeMillis() + SEARCH_MILLIS;
			for (long left = SEARCH_MILLIS; left > 0; left = end - System.currentTimeMillis()) {
				DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
				socket.setSoTimeout((int) left);
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException e) {
					break;
				}
				String location = null;
				for (String line : new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).split("\r?\n")) {
					if (line.toUpperCase().startsWith("LOCATION:")) {
						location = line.substring(9).trim();
					}
				}
				if (location != null && locations.add(location)) {
					added(location);
				}
			}
		} catch (Exception e) {
			System.err.println("UPnP search failed: " + e);
		}
	}

	private void added(String location) {
		try {
			final UPnPDevice device = UPnPDevice.load(new URL(location));
			Runnable callback = new Runnable() {
				public void run() {
					handler.OnAddedDevice(device);
				}
			};
			if (callbacks == null) {
				callback.run();
			} else {
				callbacks.post(callback);
			}
		} catch (Exception e) {
			System.err.println("UPnP device at " + location + ": " + e);
		}
	}
}
