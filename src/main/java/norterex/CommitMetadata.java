package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

/**
 * The SVN origin of a commit, as git-svn records it: the URL of the branch it was committed to,
 * its revision there and the id of the SVN repository.
 */
public final class CommitMetadata extends SvnLocation implements LocationSource {
    @NotNull
    private final SvnUrl url;
    private final long revision;
    private final RepositoryId repositoryId;

    public CommitMetadata(@NotNull SvnUrl url, long revision, RepositoryId repositoryId) {
        // The superclass gets an empty path, so the URL already holds the full path of the branch.
        super(url, revision, "");
        this.url = url;
        this.revision = revision;
        this.repositoryId = repositoryId;
    }

    /**
     * The metadata of an SVN location: the location itself where it is metadata already, else its
     * full URL and revision, with no repository id; null for null.
     */
    @Nullable
    public static CommitMetadata of(@Nullable SvnLocation location) {
        // A null location casts to null here, so both cases return the argument itself.
        if (location == null || location instanceof CommitMetadata) {
            return (CommitMetadata) location;
        }
        // With an empty path the URL is kept; otherwise the path is appended, so the metadata
        // carries one full URL.
        SvnUrl url = location.getPath().isEmpty() ? location.getUrl() : location.getUrl().appendPath(location.getPath(), true);
        return new CommitMetadata(url, location.getRevision(), null);
    }

    /**
     * The URL of the branch the commit was made on.
     */
    @NotNull
    public SvnUrl getRepositoryRoot() {
        return url;
    }

    public long getRevision() {
        return revision;
    }

    public RepositoryId getRepositoryId() {
        return repositoryId;
    }

    /**
     * The first remote whose URL holds the commit's URL.
     */
    @Nullable
    public Remote findRemote(@NotNull Map<String, Remote> remoteTable) {
        // Remotes are tried in the map's iteration order; the first one whose URL is an ancestor
        // wins.
        for (Remote remote : remoteTable.values()) {
            if (getRelativePath(remote) != null) {
                return remote;
            }
        }
        return null;
    }

    @Nullable
    public SvnBranchBinding getBranch(@NotNull Remote remote) {
        String relativePath = getRelativePath(remote);
        // Null when the commit lies outside the remote; otherwise the remote's branch layout
        // decides.
        return relativePath == null ? null : remote.getBranchLayout().findBranch(relativePath);
    }

    /**
     * The path of the commit's URL below the remote's URL, or null when it lies outside.
     */
    @Nullable
    private String getRelativePath(@NotNull Remote remote) {
        SvnUrl remoteUrl = remote.getUrl();
        // The repository roots are compared first: a remote in another SVN repository can never
        // hold the commit.
        if (!SVNPathUtil.isWithinBasePath(remoteUrl.getRoot(), url.getRoot())) {
            return null;
        }
        String remotePath = remoteUrl.getPath();
        String path = url.getPath();
        // Leading slashes are dropped on both sides so that like-formed paths are compared.
        // Example: "/repo" and "/repo/trunk" become "repo" and "repo/trunk", and the relative path
        // is "trunk".
        if (remotePath.startsWith("/")) {
            remotePath = SvnPaths.removeLeadingSlash(remotePath);
        }
        if (path.startsWith("/")) {
            path = SvnPaths.removeLeadingSlash(path);
        }
        if (!SVNPathUtil.isAncestor(remotePath, path)) {
            return null;
        }
        return SvnPaths.getRelativePath(remotePath, path);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommitMetadata)) return false;
        CommitMetadata that = (CommitMetadata) o;
        // Equality includes the repository id, but hashCode leaves it out; equal objects still
        // hash equally.
        return revision == that.revision && url.equals(that.url)
                && (repositoryId == null ? that.repositoryId == null : repositoryId.equals(that.repositoryId));
    }

    public int hashCode() {
        // The usual fold of a long into an int, as Long.hashCode does it.
        return url.hashCode() * 31 + (int) (revision ^ (revision >>> 32));
    }

    public String toString() {
        return url + "@" + revision + (repositoryId != null ? " " + repositoryId : "");
    }
}
