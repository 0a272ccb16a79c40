package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The plain URL provider of a Subversion remote: its URL and, where known, the root of its
 * repository.
 */
public class SvnRemoteUrl implements RevisionRange {
    /**
     * Never null: the constructor rejects a null URL, so equals and hashCode use it without
     * checks.
     */
    private final SvnUrl url;
    @Nullable
    private final SvnUrl root;

    public SvnRemoteUrl(@NotNull SvnUrl url, @Nullable SvnUrl root) {
        if (url == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.url = url;
        this.root = root;
    }

    /**
     * The URL of the remote.
     */
    public SvnUrl getStartRevision() {
        return url;
    }

    /**
     * The root of the remote's repository, or null where it is not known yet.
     */
    public SvnUrl getEndRevision() {
        return root;
    }

    /**
     * Never empty, since a remote always has a URL.
     */
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SvnRemoteUrl other = (SvnRemoteUrl) o;
        // The root may be null on either side, so it is compared null-safely.
        return url.equals(other.url) && (root == null ? other.root == null : root.equals(other.root));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null root adds 0, so remotes with no known root hash by their
        // URL alone.
        return 31 * url.hashCode() + (root == null ? 0 : root.hashCode());
    }

    @Override
    public String toString() {
        return root == null ? url.toString() : url + " (root " + root + ")";
    }
}
