package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * User image (gravatar) support of the application: whether images of commit authors are fetched,
 * with the proxy settings and password they are fetched through and the display they are shown
 * on. The gravatar preference is applied again whenever it changes.
 */
public final class UserSettings implements ProjectPaths, EventBus {
    private final ProxySettings proxySettings;
    private final Passphrase proxyPassword;
    private final Display display;
    /**
     * Volatile, so that readers on other threads see a change made by apply without locking.
     */
    private volatile boolean enabled;

    public UserSettings(@NotNull ProxySettings proxySettings, Passphrase proxyPassword, @NotNull Display display) {
        this.proxySettings = proxySettings;
        this.proxyPassword = proxyPassword;
        this.display = display;
    }

    /**
     * Takes over the gravatar preference: images are fetched only while it is on.
     */
    public void apply(@NotNull ActionSettings settings) {
        // Only the flag is copied. Later changes to settings take effect only when apply is called
        // again.
        this.enabled = settings.isShowGravatars();
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NotNull
    public ProxySettings getProxySettings() {
        return proxySettings;
    }

    public Passphrase getProxyPassword() {
        return proxyPassword;
    }

    @NotNull
    public Display getDisplay() {
        return display;
    }
}
