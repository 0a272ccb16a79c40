package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The product's display name and id, as shown in dialogs and sent with update checks.
 */
public final class ProductInfo {

  /**
   * The one instance; its name and id stay fixed for the run, and getTitle and getInstance both
   * read them from here.
   */
  private static final ProductInfo INSTANCE = new ProductInfo("NorteRex/Hg", "norterex");

  private final String name;
  private final String id;

  private ProductInfo(@NotNull String name, @NotNull String id) {
    this.name = name;
    this.id = id;
  }

  @NotNull
  public static ProductInfo getInstance() {
    return INSTANCE;
  }

  /**
   * The title of the product's own message dialogs.
   */
  @NotNull
  public static String getTitle() {
    return INSTANCE.getName();
  }

  @NotNull
  public String getName() {
    return name;
  }

  /**
   * Whether the update check settings are fixed, as for a preview build, which checks daily and
   * always; the preferences show them read-only then.
   */
  public boolean getId() {
    return toProduct(ProductVersion.current()).isPreview();
  }

  /**
   * The product in the given version, as the update check asks for it.
   */
  @NotNull
  public Product toProduct(@NotNull ProductVersion version) {
    // A new Product is built on each call from the version passed in, so a caller can ask for a
    // version other than the running one.
    return new Product(id, name, version);
  }
}
