/*
 * Part of the small replacement of the opentools.upnp control-point library in stubs/ (README):
 * the HTTP server that GENA events are sent to.
 */
package opentools.upnp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;

import org.w3c.dom.Element;

class EventListener {
	private static ServerSocket server;
	private static final Map<String, UPnPService> subscribers = new ConcurrentHashMap<String, UPnPService>();

	/** The callback URL, reachable at localAddress, that events for this service go to. */
	static synchronized String listen(InetAddress localAddress, UPnPService service) throws IOException {
		if (server == null) {
			server = new ServerSocket(0);
			Thread accept = new Thread(new Runnable() {
				public void run() {
					while (true) {
						try (Socket socket = server.accept()) {
							receive(socket);
						} catch (Exception e) {
							System.err.println("UPnP event: " + e);
						}
					}
				}
			}, "UPnP events");
			accept.setDaemon(true);
			accept.start();
		}
		String path = "/event/" + subscribers.size();
		subscribers.put(path, service);
		return "http://" + localAddress.getHostAddress() + ":" + server.getLocalPort() + path;
	}

	private static void receive(Socket socket) throws IOException {
		Http.Message event = Http.read(socket.getInputStream());
		Http.write(socket.getOutputStream(), "HTTP/1.1 200 OK\r\n", null);
		UPnPService service = subscribers.get(event.firstLine.split(" ")[1]);
		Attributes variables = new Attributes();
		for (Element property : Http.elements(Http.parse(event.body), "property")) {
			for (Element variable : Http.children(property)) {
				variables.putValue(variable.getLocalName(), variable.getTextContent());
			}
		}
		if (service != null) {
			service.onEvent(variables);
		}
	}
}
