package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the start-up pages read the configuration from: the program's prefixed system properties,
 * and the name of the product.
 */
public final class ConfigSource implements PropertyStore {
    private final Product product;

    public ConfigSource(@NotNull Product product) {
        // A null product fails here rather than at the first getProductName.
        if (product == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.product = product;
    }

    public String getProperty(String key, String defaultValue) {
        return SystemProperties.getPropertyOrDefault(key, defaultValue);
    }

    public String getProductName() {
        // The name is read from the product on each call.
        return product.getName();
    }
}
