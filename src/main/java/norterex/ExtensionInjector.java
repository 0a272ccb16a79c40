package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Serves the requests that the norterex_http extension of one hg command sends back to NorteRex:
 * it is registered under the id of its extension script and knows the configuration and the
 * context in which to ask the user. It counts as injected once the extension has reached it.
 */
public final class ExtensionInjector {
    @NotNull
    private final ExtensionConfig config;
    private final Context context;
    /**
     * volatile, so a value set on one thread is seen by readers on others without locking.
     */
    private volatile boolean injected;

    public ExtensionInjector(@NotNull ExtensionConfig config, Context context) {
        // The annotation alone does not reject null, hence the explicit check. The context may be
        // null.
        if (config == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.config = config;
        this.context = context;
    }

    @NotNull
    public ExtensionConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Records that the extension of the running command has called back.
     */
    public void setInjected() {
        // Nothing resets this; once set, it stays true for this instance.
        injected = true;
    }

    public boolean isInjected() {
        return injected;
    }
}
