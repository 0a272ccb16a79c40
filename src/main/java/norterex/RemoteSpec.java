package norterex;

import java.util.Set;

/**
 * Holder for a remote's settings. The refSpecs set is stored by reference, so the caller's later
 * changes show through.
 */
class RemoteSpec {
    private final boolean enabled;
    private final boolean pruneEnabled;
    private final Set refSpecs;
    private final String remoteName;
    private final String url;

    public RemoteSpec(boolean enabled, boolean pruneEnabled, Set refSpecs, String remoteName, String url) {
        this.enabled = enabled;
        this.pruneEnabled = pruneEnabled;
        this.refSpecs = refSpecs;
        this.remoteName = remoteName;
        this.url = url;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isPruneEnabled() {
        return this.pruneEnabled;
    }

    public Set getRefSpecs() {
        return this.refSpecs;
    }

    public String getRemoteName() {
        return this.remoteName;
    }

    public String getUrl() {
        return this.url;
    }
}
