package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote as the user defines it: its name and URL.
 */
final class RemoteDefinition {
    private final String name;
    private final String url;

    public RemoteDefinition(@NotNull String name, @NotNull String url) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (url == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.name = name;
        this.url = url;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * The URL; without the password of its user info unless withPassword is set.
     */
    @NotNull
    public String getUrl(boolean withPassword) {
        if (withPassword) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        int at = url.indexOf('@');
        // Without "://", as in the scp-like "user@host:path", or without an '@' after it, the URL
        // is returned unchanged.
        if (schemeEnd < 0 || at < schemeEnd) {
            return url;
        }
        int slash = url.indexOf('/', schemeEnd + 3);
        // An '@' after the first slash lies in the path, not the user info, so the URL is kept.
        if (slash >= 0 && slash < at) {
            return url;
        }
        int colon = url.indexOf(':', schemeEnd + 3);
        if (colon < 0 || colon > at) {
            return url;
        }
        return url.substring(0, colon) + url.substring(at);
    }

    @Override
    public String toString() {
        return name + " (" + getUrl(false) + ")";
    }
}
