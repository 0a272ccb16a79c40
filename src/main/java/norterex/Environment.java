package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Java runtime that the program runs on, as error reports name it.
 */
public final class Environment {
    private static final Environment INSTANCE = new Environment();

    @NotNull
    public static Environment getInstance() {
        return INSTANCE;
    }

    private Environment() {
    }

    /**
     * The version of the Java runtime with its vendor, for example "17.0.9 (Eclipse Adoptium)", or
     * null where the runtime does not tell.
     */
    @Nullable
    public String getVersion() {
        // Either property may be missing. Without a vendor the version stands alone, for example
        // "17.0.9".
        String version = SystemProperties.getSystemProperty("java.version");
        if (version == null) {
            return null;
        }
        String vendor = SystemProperties.getSystemProperty("java.vendor");
        return vendor != null ? version + " (" + vendor + ")" : version;
    }
}
