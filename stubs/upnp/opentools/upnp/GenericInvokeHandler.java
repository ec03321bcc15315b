/*
 * Part of the small replacement of the opentools.upnp control-point library in stubs/ (README),
 * written from this app's calls.
 */
package opentools.upnp;

import java.util.jar.Attributes;

/**
 * Gets the answer to a SOAP action: errorCode 0 on success, else the UPnP error code, the HTTP
 * status or -1; output holds the out arguments. userState and userHandler are the third and fourth
 * arguments of UPnPService.GenericInvoke, in that order.
 */
public interface GenericInvokeHandler {
	void OnGenericInvoke(String methodName, int errorCode, Attributes output, Object userState, Object userHandler);
}
