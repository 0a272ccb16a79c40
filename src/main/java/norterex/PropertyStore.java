package norterex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Supplies a keyed property with a default, and the product name used by LicenseFactory.
 */
public interface PropertyStore {
	public String getProperty(String key, String defaultValue);
	public String getProductName();

	/**
	 * The web page for the given topic; a property "url." + page overrides the default address.
	 * A non-null query is appended.
	 */
	public default String getUrl(String page, String query) {
		String base = getProperty("url." + page, "http://www.vendor.example/" + page + ".html");
		if (query == null) {
			return base;
		}
		return base + (base.indexOf('?') < 0 ? '?' : '&') + query;
	}

	/**
	 * The page for the given topic with the licensee passed on, for example to register.
	 */
	public default String getLink(String page, String licensee) {
		if (licensee == null) {
			return getUrl(page, null);
		}
		try {
			return getUrl(page, "licensee=" + URLEncoder.encode(licensee, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
