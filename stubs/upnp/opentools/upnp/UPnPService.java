/*
 * Part of the small replacement of the opentools.upnp control-point library in stubs/ (README),
 * written from this app's calls.
 */
package opentools.upnp;

import java.net.Socket;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;

import org.w3c.dom.Element;

/**
 * A service of a device: SOAP actions, its SCPD (actions and state variables) and GENA events.
 * Each network call runs on a thread of its own and answers through its callback.
 */
public class UPnPService {
	public Object userObject;
	public UPnPServiceEventHandler EventedParametersCallback;
	public final String ServiceType;

	private final URL scpdUrl, controlUrl, eventUrl;
	private volatile boolean scpdLoadAttempted = false;
	private final Map<String, Boolean> actions = new HashMap<String, Boolean>();
	private final Map<String, UPnPStateVariable> stateVariables = new HashMap<String, UPnPStateVariable>();

	UPnPService(String serviceType, URL scpdUrl, URL controlUrl, URL eventUrl) {
		this.ServiceType = serviceType;
		this.scpdUrl = scpdUrl;
		this.controlUrl = controlUrl;
		this.eventUrl = eventUrl;
	}

	public boolean isScpdLoadAttempted() {
		return scpdLoadAttempted;
	}

	public boolean HasAction(String name) {
		return actions.containsKey(name);
	}

	public boolean HasStateVariable(String name) {
		return stateVariables.containsKey(name);
	}

	public UPnPStateVariable getStateVariable(String name) {
		return stateVariables.get(name);
	}

	public void LoadAndProcessSCPD(final Object userState, final UPnPService_FinishedParsingSCPD callback) {
		background(new Runnable() {
			public void run() {
				boolean success = false;
				try {
					Element scpd = Http.parse(Http.request("GET", scpdUrl, Collections.<String, String>emptyMap(), null).body);
					for (Element action : Http.elements(scpd, "action")) {
						actions.put(Http.text(action, "name"), Boolean.TRUE);
					}
					for (Element variable : Http.elements(scpd, "stateVariable")) {
						List<Element> allowed = Http.elements(variable, "allowedValue");
						String[] values = allowed.isEmpty() ? null : new String[allowed.size()];
						for (int i = 0; values != null && i < values.length; i++) {
							values[i] = allowed.get(i).getTextContent().trim();
						}
						stateVariables.put(Http.text(variable, "name"), new UPnPStateVariable(values));
					}
					success = true;
				} catch (Exception e) {
					System.err.println("SCPD " + scpdUrl + ": " + e);
				}
				scpdLoadAttempted = true;
				callback.OnFinishedParsingSCPD(UPnPService.this, success, userState);
			}
		});
	}

	/**
	 * Sends the action with the in arguments in their order. The values go into the envelope as
	 * they are: a caller escapes what XML needs escaped.
	 */
	public void GenericInvoke(final String action, final Attributes in, final Object userState, final Object userHandler, final GenericInvokeHandler handler) {
		background(new Runnable() {
			public void run() {
				StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + " xmlns:u=\"" + ServiceType + "\">");
				for (Map.Entry<Object, Object> argument : in.entrySet()) {
					body.append('<').append(argument.getKey()).append('>').append(argument.getValue() == null ? "" : argument.getValue()).append("</").append(argument.getKey()).append('>');
				}
				body.append("</u:" + action + "></s:Body></s:Envelope>");
				Map<String, String> headers = new LinkedHashMap<String, String>();
				headers.put("CONTENT-TYPE", "text/xml; charset=\"utf-8\"");
				headers.put("SOAPACTION", "\"" + ServiceType + "#" + action + "\"");
				int errorCode = -1;
				Attributes output = new Attributes();
				try {
					Http.Message answer = Http.request("POST", controlUrl, headers, body.toString());
					Element envelope = Http.parse(answer.body);
					String upnpError = Http.text(envelope, "errorCode");
					errorCode = upnpError != null ? Integer.parseInt(upnpError) : answer.status() == 200 ? 0 : answer.status();
					for (Element response : Http.elements(envelope, action + "Response")) {
						for (Element argument : Http.children(response)) {
							output.putValue(argument.getLocalName(), argument.getTextContent());
						}
					}
				} catch (Exception e) {
					System.err.println("UPnP action " + action + ": " + e);
				}
				handler.OnGenericInvoke(action, errorCode, output, userState, userHandler);
			}
		});
	}

	/** Subscribes to the service's events; each event reaches EventedParametersCallback. */
	public void SubscribeForEvents() {
		background(new Runnable() {
			public void run() {
				try (Socket socket = Http.open(eventUrl)) {
					Map<String, String> headers = new LinkedHashMap<String, String>();
					headers.put("CALLBACK", "<" + EventListener.listen(socket.getLocalAddress(), UPnPService.this) + ">");
					headers.put("NT", "upnp:event");
					headers.put("TIMEOUT", "Second-1800");
					// The SUBSCRIBE answer and its SID are dropped, so this stub never renews or
					// cancels the subscription; a GENA control point keeps the SID to renew before
					// the 1800-second timeout and to unsubscribe.
					Http.exchange(socket, "SUBSCRIBE", eventUrl, headers, null);
				} catch (Exception e) {
					System.err.println("UPnP subscription " + eventUrl + ": " + e);
				}
			}
		});
	}

	void onEvent(Attributes eventedParameters) {
		if (EventedParametersCallback != null) {
			EventedParametersCallback.OnUPnPEvent(this, eventedParameters);
		}
	}

	private static void background(Runnable work) {
		Thread thread = new Thread(work, "UPnP");
		thread.setDaemon(true);
		thread.start();
	}
}
