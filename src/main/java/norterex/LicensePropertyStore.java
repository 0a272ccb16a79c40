package norterex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jetbrains.annotations.NotNull;

/**
 * Properties for the license dialogs: the product name comes from the license store, keyed values
 * from the program's system properties, and links lead to the vendor's purchase pages.
 */
final class LicensePropertyStore implements PropertyStore {
  private final LicenseStore licenseStore;

  LicensePropertyStore(@NotNull LicenseStore licenseStore) {
    this.licenseStore = licenseStore;
  }

  public String getProperty(String key, String defaultValue) {
    // Any non-null value from the system properties takes precedence over defaultValue.
    String value = SystemProperties.getProperty(key);
    return value != null ? value : defaultValue;
  }

  public String getProductName() {
    return licenseStore.getProductName();
  }

  /**
   * The purchase page for the given action, carrying the licensee so the order refers to the
   * existing license.
   */
  public String getLink(@NotNull String page, @NotNull String licensee) {
    try {
      // The licensee is URL-encoded so that spaces, '&' or '=' in the name can't break the query;
      // page is inserted as given.
      return LicenseMessages.purchaseUrl("page=" + page + "&licensee=" + URLEncoder.encode(licensee, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      // Every Java platform supports UTF-8, so this is not expected to be reached.
      throw new IllegalStateException(e);
    }
  }
}
