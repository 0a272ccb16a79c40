package norterex;

import java.io.File;

/**
 * Access to the license directory, plus signature checks and encrypted reads on raw license data.
 */
public interface LicenseStorage {
	boolean verifySignature (byte[] data, String signature, Context context);
	byte[] readEncrypted (File file, BaseControl control, String key, Context context);
	File getDirectory ();
}
