package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a Git remote is hosted: its URL, and whether it lies on a server rather than in the local
 * file system.
 */
public final class RemoteHostInfo {
    private final String url;
    private final boolean hosted;

    public RemoteHostInfo(@NotNull String url) {
        if (url == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.url = url;
        this.hosted = !RemoteUrl.parse(url).isLocal();
    }

    @NotNull
    public String getUrl() {
        return url;
    }

    /**
     * Whether the remote is reached over the network, as opposed to a repository on this machine.
     */
    public boolean isHosted() {
        return hosted;
    }

    @Override
    public String toString() {
        return url;
    }
}
