/*
 * Part of the small replacement of the opentools.upnp control-point library in stubs/ (README),
 * written from this app's calls.
 */
package opentools.upnp;

/** Told of each device that a control point's search finds. */
public interface UPnPDeviceHandler {
	void OnAddedDevice(UPnPDevice device);

	void OnRemovedDevice(UPnPDevice device);
}
