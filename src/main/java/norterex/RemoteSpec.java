package norterex;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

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

    /**
     * The name of the remote, or the URL when no configured remote stands for it.
     */
    public String getName() {
        return this.remoteName != null ? this.remoteName : this.url;
    }

    /**
     * Where the refs go: the configured remote (symbolic) or, without one, the URL itself; null
     * when neither is set.
     */
    @Nullable
    public RemoteRef getRemoteRef() {
        if (this.remoteName != null) {
            return new RemoteRef(this.remoteName, true);
        }
        return this.url != null ? new RemoteRef(this.url, false) : null;
    }

    /**
     * The section name that the spec's remote stands under, compared with a project's root; null
     * when neither a remote nor a URL is set.
     */
    @Nullable
    public RepositoryType getHeadName() {
        String name = getName();
        return name != null ? new RepositoryType(name) : null;
    }
}
