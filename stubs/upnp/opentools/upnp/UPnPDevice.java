/*
 * Part of the small replacement of the opentools.upnp control-point library in stubs/ (README),
 * written from this app's calls.
 */
package opentools.upnp;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/** A root device read from its description: its friendly name and services. */
public class UPnPDevice {
	public String FriendlyName;
	public String DeviceType;
	public String UDN;
	private final List<UPnPService> services = new ArrayList<UPnPService>();

	/** The services of this type, in the order of the description; empty if there is none. */
	public List<UPnPService> GetService(String serviceType) {
		List<UPnPService> found = new ArrayList<UPnPService>();
		for (UPnPService service : services) {
			if (service.ServiceType.equals(serviceType)) {
				found.add(service);
			}
		}
		return Collections.unmodifiableList(found);
	}

	static UPnPDevice load(URL location) throws IOException {
		Element root = Http.parse(Http.request("GET", location, Collections.<String, String>emptyMap(), null).body);
		String urlBase = Http.text(root, "URLBase");
		URL base = urlBase == null || urlBase.isEmpty() ? location : new URL(urlBase);
		Element device = Http.elements(root, "device").get(0);
		UPnPDevice found = new UPnPDevice();
		found.FriendlyName = Http.text(device, "friendlyName");
		found.DeviceType = Http.text(device, "deviceType");
		found.UDN = Http.text(device, "UDN");
		for (Element service : Http.elements(device, "service")) {
			if (service.getParentNode().getParentNode() == device) {
				found.services.add(new UPnPService(Http.text(service, "serviceType"), new URL(base, Http.text(service, "SCPDURL")),
						new URL(base, Http.text(service, "controlURL")), new URL(base, Http.text(service, "eventSubURL"))));
			}
		}
		return found;
	}
}
