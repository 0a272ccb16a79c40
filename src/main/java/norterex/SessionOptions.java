package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Options of a remote Git session; sessions that need no particular options use the shared
 * defaults.
 */
public final class SessionOptions {
    /**
     * The only instance, since the constructor is private, so defaults() always returns this same
     * object.
     */
    private static final SessionOptions DEFAULTS = new SessionOptions();

    private SessionOptions() {
    }

    @NotNull
    public static SessionOptions defaults() {
        return DEFAULTS;
    }
}
