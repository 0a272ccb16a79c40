package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the URL provider of a Subversion remote is read from and written to: a section of a
 * configuration store, whose subsection is named by the remote.
 */
public final class UrlProviderContext {
    @NotNull
    private final GitStyleConfig config;
    @NotNull
    private final String section;

    public UrlProviderContext(@NotNull GitStyleConfig config, @NotNull String section) {
        if (config == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (section == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.config = config;
        this.section = section;
    }

    @Nullable
    public String getValue(@NotNull String remote, @NotNull String name) {
        // The section is fixed for this context. The remote names the subsection, so each remote
        // keeps its own set of names.
        return config.getValue(section, remote, name);
    }

    /**
     * Sets the value, or removes it when null.
     */
    public void setValue(@NotNull String remote, @NotNull String name, @Nullable String value) {
        // A null value is never handed to the store's setValue; it removes the entry instead.
        if (value == null) {
            config.removeValue(section, remote, name);
        } else {
            config.setValue(section, remote, name, value);
        }
    }
}
