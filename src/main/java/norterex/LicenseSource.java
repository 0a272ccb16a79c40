package norterex;

/**
 * encrypted is passed to parseLicense as its trialFallback argument.
 */
public final class LicenseSource {
	final String keyName;
	final String keyValue;
	final boolean encrypted;
	
	public LicenseSource (String keyName, String keyValue, boolean encrypted) {
		this.keyName = keyName;
		this.keyValue = keyValue;
		this.encrypted = encrypted;
	}
}
