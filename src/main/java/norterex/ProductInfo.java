package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The product's display name and id, as shown in dialogs and sent with update checks.
 */
public final class ProductInfo {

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

  @NotNull
  public String getId() {
    return id;
  }
}
