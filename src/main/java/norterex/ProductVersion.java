package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The version of the running product, as sent with update checks: the Implementation-Version of
 * the jar's manifest, or the system property "norterex.version" when running from classes, or
 * "dev" when neither is set.
 */
public final class ProductVersion {
  private static volatile ProductVersion current;

  @NotNull
  private final String version;

  private ProductVersion(@NotNull String version) {
    this.version = version;
  }

  @NotNull
  public static ProductVersion current() {
    // Read the field once into a local. Two threads may both build a version on the first call;
    // each reads the same sources, and the volatile write publishes a fully built object.
    ProductVersion result = current;
    if (result == null) {
      // getPackage can be null when the class loader defines no package for the class.
      String version = ProductVersion.class.getPackage() != null
          ? ProductVersion.class.getPackage().getImplementationVersion() : null;
      if (version == null) {
        version = System.getProperty("norterex.version", "dev");
      }
      result = new ProductVersion(version);
      current = result;
    }
    return result;
  }

  @NotNull
  public String getVersion() {
    return version;
  }

  @Override
  public String toString() {
    return version;
  }
}
