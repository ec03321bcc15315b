/*
 * Part of the small replacement of the opentools.upnp control-point library in stubs/ (README),
 * written from this app's calls.
 */
package opentools.upnp;

/** Told when a service's SCPD has been fetched and read, or could not be. */
public interface UPnPService_FinishedParsingSCPD {
	void OnFinishedParsingSCPD(UPnPService sender, boolean success, Object userState);
}
