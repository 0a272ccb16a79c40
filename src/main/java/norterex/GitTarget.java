package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Exactly one of svnUrl and localFile is set. ROOT refers to RefName.HEAD.
 */
public class GitTarget {
    public final static GitTarget ROOT = new GitTarget(RefName.HEAD);
    /**
     * The current HEAD, whatever it points at.
     */
    public final static GitTarget CURRENT = ROOT;
    private final RefName svnUrl;
    private final ObjectKey localFile;

    public GitTarget(@NotNull final RefName svnUrl) {
        this.svnUrl = svnUrl;
        this.localFile = null;
    }

    public GitTarget(@NotNull final ObjectKey localFile) {
        this.svnUrl = null;
        this.localFile = localFile;
    }

    public boolean isLocal() {
        return localFile != null;
    }

    public boolean isSvn() {
        return svnUrl != null;
    }

    @NotNull
    public RefName getSvnUrl() {
        LogHolder.checkNotNull(svnUrl);

        final RefName url = this.svnUrl;
        if (url == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return url;
    }

    /**
     * Valid only when isLocal() is true.
     */
    @NotNull
    public ObjectKey getLocalFile() {
        LogHolder.checkNotNull(localFile);

        final ObjectKey file = this.localFile;
        if (file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return file;
    }

    @NotNull
    public String displayPath() {
        // Falls back to the local file when no ref is set.
        final String result = svnUrl != null ? svnUrl.getName() : localFile.toString();
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    @Override
    public String toString() {
        return displayPath();
    }

    @NotNull
    public String getSvnUrlString() {
        final String result = svnUrl != null ? svnUrl.getReference().getName() : localFile.toString();
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }
    /**
     * A commit target is already resolved; a ref target is resolved against the repository.
     */
    public boolean isCommit() {
        return isLocal();
    }

    public boolean isResolved() {
        return isLocal();
    }

    public boolean hasKey() {
        return localFile != null;
    }

    /**
     * The commit of a commit target, null for a ref target.
     */
    public ObjectKey getKey() {
        return localFile;
    }

    @NotNull
    public ObjectKey getCommitId() {
        return getLocalFile();
    }

    @NotNull
    public RefName getRef() {
        return getSvnUrl();
    }

    /**
     * The revision string git resolves: the full ref name, or the commit id.
     */
    @NotNull
    public String getSpec() {
        final String spec = svnUrl != null ? svnUrl.getName() : localFile.toString();
        if (spec == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return spec;
    }

    @NotNull
    public String getTreeish() {
        return getSpec();
    }

    public boolean isValid() {
        return svnUrl != null || localFile != null;
    }

    /**
     * Only HEAD on a named ref can be put back after a rebase; a detached commit and HEAD itself
     * name nothing to return to.
     */
    public boolean isRestorable() {
        return svnUrl != null && !RefName.HEAD.equals(svnUrl);
    }
}
