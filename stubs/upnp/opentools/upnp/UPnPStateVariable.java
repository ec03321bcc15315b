/*
 * Part of the small replacement of the opentools.upnp control-point library in stubs/ (README),
 * written from this app's calls.
 */
package opentools.upnp;

/** A state variable from a service's SCPD. */
public class UPnPStateVariable {
	private final String[] allowedValues;

	UPnPStateVariable(String[] allowedValues) {
		this.allowedValues = allowedValues;
	}

	/** The allowedValueList of the SCPD, or null when it has none. */
	public String[] GetAllowedValues() {
		return allowedValues;
	}
}
