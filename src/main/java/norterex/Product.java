package norterex;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * The running product: its id and name, as known to the license and update checks, and its
 * version. The build date is the time the program's jar (or class folder) was written.
 */
public final class Product {
  @NotNull
  private final String productId;
  @NotNull
  private final String name;
  @NotNull
  private final ProductVersion version;
  @NotNull
  private final Date buildDate;

  public Product(@NotNull String productId, @NotNull String name, @NotNull ProductVersion version) {
    this.productId = productId;
    this.name = name;
    this.version = version;
    // Computed once per instance, when the Product is constructed.
    this.buildDate = findBuildDate();
  }

  @NotNull
  private static Date findBuildDate() {
    CodeSource source = Product.class.getProtectionDomain().getCodeSource();
    if (source != null && source.getLocation() != null) {
      try {
        // The modification time of the jar file or class folder; 0 means missing or unknown and
        // falls through to now.
        long modified = new File(source.getLocation().toURI()).lastModified();
        if (modified > 0) {
          return new Date(modified);
        }
      }
      catch (URISyntaxException | IllegalArgumentException ignored) {
        // not a local file: fall through
      }
    }
    // Without a usable location, the current time is taken as the build date.
    return new Date();
  }

  @NotNull
  public String getProductId() {
    return productId;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getVersion() {
    return version.getVersion();
  }

  @NotNull
  public String getCurrentVersion() {
    // Returns the same value as getVersion.
    return version.getVersion();
  }

  /**
   * The first two parts of the version, e.g. "2.1" for "2.1.3".
   */
  @NotNull
  public String getMajorVersion() {
    String text = version.getVersion();
    int first = text.indexOf('.');
    if (first < 0) {
      // A version without a dot is returned whole.
      return text;
    }
    int second = text.indexOf('.', first + 1);
    int end = second < 0 ? text.length() : second;
    // Only digits after the first dot are kept, so "2.1.3" gives "2.1" and "2.1beta" also gives
    // "2.1".
    for (int i = first + 1; i < end; i++) {
      if (!Character.isDigit(text.charAt(i))) {
        end = i;
        break;
      }
    }
    return text.substring(0, end);
  }

  /**
   * Early-access, beta and development builds are previews.
   */
  public boolean isPreview() {
    // Locale.ENGLISH keeps lowercasing independent of the default locale.
    String text = version.getVersion().toLowerCase(Locale.ENGLISH);
    // Plain substring tests that match anywhere in the lowercased version.
    return text.contains("preview") || text.contains("eap") || text.contains("beta")
           || text.contains("rc") || text.contains("dev") || text.contains("snapshot");
  }

  @NotNull
  public Date getBuildDate() {
    return buildDate;
  }

  /**
   * Update infos released after this date are news for the running build.
   */
  @NotNull
  public Date getReferenceDate() {
    // The same value as the build date.
    return buildDate;
  }

  /**
   * The running build counts as the release of its major version.
   */
  @NotNull
  public Date getMajorReleaseDate() {
    // The same value as the build date.
    return buildDate;
  }

  @Override
  public String toString() {
    return name + " " + version.getVersion();
  }
}
