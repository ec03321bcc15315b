/*
 * Part of the small replacement of the opentools.upnp control-point library in stubs/ (README):
 * the HTTP/1.1 messages of UPnP (description, SOAP, GENA) over plain sockets, and XML reading.
 */
package opentools.upnp;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Http {

	/** A request or response: its first line, its headers (names in lower case) and body. */
	public static class Message {
		public String firstLine;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public String body = "";

		public int status() {
			return Integer.parseInt(firstLine.split(" ")[1]);
		}
	}

	public static Socket open(URL url) throws IOException {
		Socket socket = new Socket(url.getHost(), url.getPort() < 0 ? 80 : url.getPort());
		socket.setSoTimeout(10000);
		return socket;
	}

	public static Message request(String method, URL url, Map<String, String> headers, String body) throws IOException {
		try (Socket socket = open(url)) {
			return exchange(socket, method, url, headers, body);
		}
	}

	public static Message exchange(Socket socket, String method, URL url, Map<String, String> headers, String body) throws IOException {
		StringBuilder head = new StringBuilder(method + " " + url.getFile() + " HTTP/1.1\r\nHOST: " + url.getAuthority() + "\r\nCONNECTION: close\r\n");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		write(socket.getOutputStream(), head.toString(), body);
		return read(socket.getInputStream());
	}

	/** Writes the head (without its closing blank line) and the body with its length. */
	public static void write(OutputStream out, String head, String body) throws IOException {
		byte[] content = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		out.write((head + "CONTENT-LENGTH: " + content.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(content);
		out.flush();
	}

	public static Message read(InputStream stream) throws IOException {
		InputStream in = new BufferedInputStream(stream);
		Message message = new Message();
		message.firstLine = line(in);
		for (String line = line(in); line.length() > 0; line = line(in)) {
			int colon = line.indexOf(':');
			// A repeated header name keeps only its last value here, while HTTP/1.1 reads repeated
			// fields as one comma-separated list.
			message.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String length = message.headers.get("content-length");
		if ("chunked".equalsIgnoreCase(message.headers.get("transfer-encoding"))) {
			// After the last chunk, any trailer fields and the closing blank line are left unread,
			// which an HTTP/1.1 reader consumes.
			for (int size = chunkSize(in); size > 0; size = chunkSize(in)) {
				copy(in, body, size);
				line(in);
			}
		} else if (length != null) {
			copy(in, body, Integer.parseInt(length));
		} else if (message.firstLine.startsWith("HTTP/")) {
			copy(in, body, Integer.MAX_VALUE);
		}
		message.body = body.toString("UTF-8");
		return message;
	}

	private static int chunkSize(InputStream in) throws IOException {
		return Integer.parseInt(line(in).split(";")[0].trim(), 16);
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int count) throws IOException {
		for (int i = 0, b; i < count && (b = in.read()) >= 0; i++) {
			out.write(b);
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString("UTF-8");
	}

	public static Element parse(String xml) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Not XML: " + e.getMessage(), e);
		}
	}

	/** The elements below parent with this local name, in document order. */
	public static List<Element> elements(Element parent, String localName) {
		List<Element> found = new ArrayList<Element>();
		NodeList list = parent.getElementsByTagNameNS("*", localName);
		for (int i = 0; i < list.getLength(); i++) {
			found.add((Element) list.item(i));
		}
		return found;
	}

	/** The text of the first element below parent with this local name, or null. */
	public static String text(Element parent, String localName) {
		List<Element> found = elements(parent, localName);
		return found.isEmpty() ? null : found.get(0).getTextContent().trim();
	}

	/** The child elements of parent. */
	public static List<Element> children(Element parent) {
		List<Element> found = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				found.add((Element) node);
			}
		}
		return found;
	}
}
