package norterex;

public class LicenseHelper {

	/**
	 * Package-private, so only code in this package can create one.
	 */
	LicenseHelper() {
	}
	
}
