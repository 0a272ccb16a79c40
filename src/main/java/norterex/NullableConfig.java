package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps a MergeInfo that may be absent; the shared empty instance holds null.
 */
public class NullableConfig {
    public static NullableConfig empty = new NullableConfig();
    private final MergeInfo config;

    public static NullableConfig of(MergeInfo config) {
        // A null config maps to the shared empty instance, not a new object.
        return config == null ? empty : new NullableConfig(config);
    }

    private NullableConfig() {
        this.config = null;
    }

    private NullableConfig(@NotNull MergeInfo config) {
        this.config = config;
    }

    public MergeInfo getConfig() {
        return this.config;
    }
}
