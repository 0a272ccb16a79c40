package norterex;

/**
 * Supplies a keyed property with a default, and the product name used by LicenseFactory.
 */
public interface PropertyStore {
	public String getProperty(String key, String defaultValue);
	public String getProductName();
}
