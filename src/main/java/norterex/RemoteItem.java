package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote as the repository's branch list shows it: a Git remote with its URL, or a git-svn
 * remote, which has a repository type and no host.
 */
public class RemoteItem extends RemoteSpec {
    @Nullable
    private final RemoteHostInfo hostInfo;
    @Nullable
    private final RepositoryType repositoryType;

    /**
     * A Git remote.
     */
    public RemoteItem(@NotNull String name, @NotNull String url, @NotNull Set refSpecs, boolean pruneEnabled) {
        super(true, pruneEnabled, refSpecs, name, url);
        this.hostInfo = new RemoteHostInfo(url);
        this.repositoryType = null;
    }

    /**
     * A git-svn remote of the given configuration section.
     */
    public RemoteItem(@NotNull RepositoryType repositoryType, @NotNull String url, @NotNull Set refSpecs) {
        // A git-svn remote takes its name from its svn-remote section, never prunes, and has no
        // host info.
        super(true, false, refSpecs, repositoryType.getName(), url);
        this.hostInfo = null;
        this.repositoryType = repositoryType;
    }

    @NotNull
    public String getName() {
        return getRemoteName();
    }

    /**
     * Where the remote is hosted; null for a git-svn remote.
     */
    @Nullable
    public RemoteHostInfo getHostInfo() {
        return hostInfo;
    }

    /**
     * The svn-remote section of a git-svn remote; null for a Git remote.
     */
    @Nullable
    public RepositoryType getRepositoryType() {
        return repositoryType;
    }

    /**
     * A git-svn remote is pushed to through its svn-remote section.
     */
    @Override
    public RemoteRef getRemoteRef() {
        // For a git-svn remote, getRemoteRef returns a ref that carries the section, so isSvn is
        // true on it. A Git remote keeps the plain ref from RemoteSpec.
        return repositoryType != null ? RemoteRef.forSvn(repositoryType) : super.getRemoteRef();
    }

    @Override
    public String toString() {
        return getRemoteName() + " (" + getUrl() + ")";
    }
}
