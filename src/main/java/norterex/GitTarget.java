package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Exactly one of svnUrl and localFile is set. ROOT refers to RefName.HEAD.
 */
public class GitTarget {
    public final static GitTarget ROOT = new GitTarget(RefName.HEAD);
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
}
