/*
 * Part of the small replacement of the opentools.upnp control-point library in stubs/ (README),
 * written from this app's calls.
 */
package opentools.upnp;

import java.util.jar.Attributes;

/** Gets the evented state variables of a GENA event, name to value. */
public interface UPnPServiceEventHandler {
	void OnUPnPEvent(UPnPService sender, Attributes eventedParameters);
}
