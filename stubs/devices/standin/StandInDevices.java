/*
 * A plain stand-in for the devices that the app drives over UPnP (stubs/, README): two Sony media
 * renderers ("Wohnzimmer", "Kueche": AVTransport, RenderingControl, ConnectionManager with a
 * party source entry, Party) and two dimmable lights ("Network Light (CR42)", "Flurlicht":
 * SwitchPower, one status for both). It answers the SSDP search on loopback, serves the
 * descriptions, accepts each action, records and prints it with its arguments, and sends one
 * event with Status to each subscriber.
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import opentools.upnp.Http;

import org.w3c.dom.Element;

public class StandInDevices implements AutoCloseable {
	private static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
	private static final String LIGHT = "urn:schemas-upnp-org:device:DimmableLight:1";
	private static final String[][] RENDERER_SERVICES = {
			{ "urn:schemas-upnp-org:service:AVTransport:1", "Play", "Stop", "Pause", "Next", "Previous", "SetAVTransportURI" },
			{ "urn:schemas-upnp-org:service:RenderingControl:1", "SetMute", "SetVolume" },
			{ "urn:schemas-upnp-org:service:ConnectionManager:1", "GetProtocolInfo" },
			{ "urn:schemas-sony-com:service:Party:1", "X_Start", "X_Abort", "X_Entry", "X_Leave", "X_GetState" } };
	private static final String[][] LIGHT_SERVICES = { { "urn:schemas-upnp-org:service:SwitchPower:1", "SetTarget", "GetStatus" } };
	private static final String[][] DEVICES = { { "Wohnzimmer", RENDERER, "wohnzimmer" }, { "Kueche", RENDERER, "kueche" },
			{ "Network Light (CR42)", LIGHT, "light" }, { "Flurlicht", LIGHT, "flur" } };

	/** Each action received, as "device: Action Name=value ...". */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final DatagramSocket ssdp;
	private final ServerSocket http;
	/** The running party's session, 0 for none. */
	private int partySession = 1;
	private String lightStatus = "0";

	public StandInDevices(int ssdpPort, int httpPort) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		ssdp = new DatagramSocket(ssdpPort, loopback);
		http = new ServerSocket(httpPort, 50, loopback);
		start(new Runnable() {
			public void run() {
				while (!ssdp.isClosed()) {
					try {
						DatagramPacket search = new DatagramPacket(new byte[2048], 2048);
						ssdp.receive(search);
						answerSearch(search);
					} catch (IOException e) {
						// closed
					}
				}
			}
		});
		start(new Runnable() {
			public void run() {
				while (!http.isClosed()) {
					try (Socket socket = http.accept()) {
						serve(socket);
					} catch (Exception e) {
						if (!http.isClosed()) {
							System.err.println("stand-in: " + e);
						}
					}
				}
			}
		});
	}

	/** The address for the app's search setting, opentools.upnp.search. */
	public String searchAddress() {
		return "127.0.0.1:" + ssdp.getLocalPort();
	}

	public void close() throws IOException {
		ssdp.close();
		http.close();
	}

	private void answerSearch(DatagramPacket search) throws IOException {
		String st = "";
		for (String line : new String(search.getData(), 0, search.getLength(), StandardCharsets.UTF_8).split("\r?\n")) {
			if (line.toUpperCase().startsWith("ST:")) {
				st = line.substring(3).trim();
			}
		}
		for (int i = 0; i < DEVICES.length; i++) {
			// Only a search for the exact device type or ssdp:all gets an answer here, and it is
			// sent at once; UPnP devices also answer upnp:rootdevice and their own uuid, and wait
			// a random time up to MX seconds before answering.
			if (st.equals(DEVICES[i][1]) || st.equals("ssdp:all")) {
				byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: " + st + "\r\nUSN: uuid:" + DEVICES[i][2] + "::" + st
						+ "\r\nLOCATION: http://127.0.0.1:" + http.getLocalPort() + "/" + i + "/description.xml\r\n\r\n").getBytes(StandardCharsets.UTF_8);
				ssdp.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
			}
		}
	}

	private void serve(Socket socket) throws Exception {
		Http.Message request = Http.read(socket.getInputStream());
		String[] path = new URL("http://host" + request.firstLine.split(" ")[1]).getPath().split("/");
		String[] device = DEVICES[Integer.parseInt(path[1])];
		String[][] services = device[1].equals(LIGHT) ? LIGHT_SERVICES : RENDERER_SERVICES;
		String[] service = path.length > 3 ? services[Integer.parseInt(path[2])] : null;
		String body;
		String extraHeaders = "";
		if (service == null) {
			body = description(device, services);
		} else if (path[3].equals("scpd.xml")) {
			body = scpd(service);
		} else if (request.firstLine.startsWith("SUBSCRIBE")) {
			body = null;
			extraHeaders = "SID: uuid:" + device[2] + "-" + path[2] + "\r\nTIMEOUT: Second-1800\r\n";
			String callback = request.headers.get("callback").replaceAll("[<>]", "");
			String status = service == LIGHT_SERVICES[0] ? lightStatus : "1";
			start(new Runnable() {
				public void run() {
					sendEvent(callback, status);
				}
			});
		} else {
			body = action(device, service[0], Http.parse(request.body));
		}
		Http.write(socket.getOutputStream(), "HTTP/1.1 200 OK\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\n" + extraHeaders, body);
	}

	private synchronized String action(String[] device, String serviceType, Element envelope) {
		Element call = Http.children(Http.elements(envelope, "Body").get(0)).get(0);
		Map<String, String> in = new LinkedHashMap<String, String>();
		StringBuilder line = new StringBuilder(device[0] + ": " + call.getLocalName());
		for (Element argument : Http.children(call)) {
			in.put(argument.getLocalName(), argument.getTextContent());
			line.append(' ').append(argument.getLocalName()).append('=').append(argument.getTextContent());
		}
		received.add(line.toString());
		System.out.println(line);
		String out = "";
		// Any action gets a 200 response here, with out arguments only for the names below, even
		// when the service's SCPD does not list the action; a UPnP device answers an action it
		// does not have with a SOAP fault carrying error 401.
		switch (call.getLocalName()) {
		case "GetProtocolInfo":
			out = "<Source>sony.com:" + device[2] + ":audio:localRender,http-get:*:audio/mpeg:*</Source><Sink>http-get:*:audio/mpeg:*</Sink>";
			break;
		case "X_Start":
			partySession++;
			break;
		case "X_Abort":
			partySession = 0;
			break;
		case "X_GetState":
			out = partySession == 0 ? "<PartyState>IDLE</PartyState><SessionID></SessionID>"
					: "<PartyState>PARTY</PartyState><SessionID>" + partySession + "</SessionID>";
			break;
		case "SetTarget":
			lightStatus = in.get("newTargetValue");
			break;
		case "GetStatus":
			out = "<ResultStatus>" + lightStatus + "</ResultStatus>";
			break;
		case "GetTarget":
			out = "<RetTargetValue>" + lightStatus + "</RetTargetValue>";
			break;
		}
		return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + call.getLocalName()
				+ "Response xmlns:u=\"" + serviceType + "\">" + out + "</u:" + call.getLocalName() + "Response></s:Body></s:Envelope>";
	}

	private static String description(String[] device, String[][] services) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><deviceType>" + device[1]
				+ "</deviceType><friendlyName>" + device[0] + "</friendlyName><UDN>uuid:" + device[2] + "</UDN><serviceList>");
		for (int i = 0; i < services.length; i++) {
			xml.append("<service><serviceType>" + services[i][0] + "</serviceType><SCPDURL>" + i + "/scpd.xml</SCPDURL><controlURL>" + i
					+ "/control</controlURL><eventSubURL>" + i + "/event</eventSubURL></service>");
		}
		return xml.append("</serviceList></device></root>").toString();
	}

	private static String scpd(String[] service) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList>");
		for (int i = 1; i < service.length; i++) {
			xml.append("<action><name>" + service[i] + "</name></action>");
		}
		return xml.append("</actionList><serviceStateTable><stateVariable sendEvents=\"yes\"><name>Status</name><dataType>boolean</dataType>"
				+ "<allowedValueList><allowedValue>0</allowedValue><allowedValue>1</allowedValue></allowedValueList></stateVariable>"
				+ "</serviceStateTable></scpd>").toString();
	}

	private static void sendEvent(String callback, String status) {
		try {
			URL url = new URL(callback);
			Map<String, String> headers = new LinkedHashMap<String, String>();
			// The NOTIFY carries no SID header, which GENA requires so that the subscriber can
			// match the event to its subscription; the event listener in this stub matches by the
			// callback path instead.
			headers.put("CONTENT-TYPE", "text/xml; charset=\"utf-8\"");
			headers.put("NT", "upnp:event");
			headers.put("NTS", "upnp:propchange");
			headers.put("SEQ", "0");
			Http.request("NOTIFY", url, headers, "<?xml version=\"1.0\"?><e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"><e:property><Status>" + status
					+ "</Status></e:property></e:propertyset>");
		} catch (IOException e) {
			System.err.println("stand-in event: " + e);
		}
	}

	private static void start(Runnable work) {
		Thread thread = new Thread(work, "stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	/** Starts the devices: arguments SSDP port (default 1900) and HTTP port (default any). */
	public static void main(String[] args) throws Exception {
		StandInDevices devices = new StandInDevices(args.length > 0 ? Integer.parseInt(args[0]) : 1900, args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Stand-in devices answer the search at " + devices.searchAddress() + "; Ctrl-C ends them.");
		Thread.sleep(Long.MAX_VALUE);
	}
}
