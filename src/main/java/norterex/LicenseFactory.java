package norterex;

public class LicenseFactory {

	public static LicenseInfoHolder create (PropertyStore store, String key, String name, Context context) {
		String first = store.getProperty(key, null);
		String second = store.getProductName();

		// The product name is passed before the property value.
		return new LicenseInfoHolder(second, first, name, context);
	}

}
