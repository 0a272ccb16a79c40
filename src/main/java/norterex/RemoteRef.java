package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where refs are pushed or fetched: either symbolic, the name of a remote configured in the
 * repository, or a location given directly (a URL or path), which no remote stands for. A
 * git-svn remote is symbolic and names its svn-remote section; pushes to it go through git-svn.
 */
public class RemoteRef {
    private final String fullName;
    private final boolean symbolic;
    @Nullable
    private final RepositoryType svnRemote;

    public RemoteRef(@NotNull String fullName, boolean symbolic) {
        // Refs made through this constructor are never git-svn; only forSvn sets the section.
        this(fullName, symbolic, null);
    }

    private RemoteRef(@NotNull String fullName, boolean symbolic, @Nullable RepositoryType svnRemote) {
        if (fullName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.fullName = fullName;
        this.symbolic = symbolic;
        this.svnRemote = svnRemote;
    }

    /**
     * The git-svn remote of the given svn-remote section.
     */
    @NotNull
    public static RemoteRef forSvn(@NotNull final RepositoryType svnRemote) {
        if (svnRemote == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new RemoteRef(svnRemote.getName(), true, svnRemote);
    }

    /**
     * Whether pushes go to Subversion through git-svn.
     */
    public final boolean isSvn() {
        return svnRemote != null;
    }

    /**
     * The remote as "git push" and the tracking configuration name it.
     */
    @NotNull
    public final String getRemote() {
        return fullName;
    }

    @NotNull
    public final PushStrategy getStrategy() {
        // A new strategy object is built on every call.
        return new PushStrategy(fullName);
    }

    /**
     * The Subversion side of a git-svn remote.
     */
    @NotNull
    public final SVNSettings getRepository() {
        // This method is only for git-svn refs (isSvn); a plain ref has no section to return.
        final RepositoryType type = Guard.requireNonNull(svnRemote);
        return new SVNSettings() {
            @NotNull
            public RepositoryType getType() {
                return type;
            }
        };
    }

    @NotNull
    public final String getFullName() {
        return fullName;
    }

    /**
     * Whether the ref names a configured remote.
     */
    public final boolean isSymbolic() {
        return symbolic;
    }

    /**
     * Whether the ref is a direct location: no remote's configuration applies to it.
     */
    public final boolean isBlocked() {
        // Always the opposite of isSymbolic.
        return !symbolic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Equality requires the exact same class, so a RemoteName never equals a plain RemoteRef
        // with the same name.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        RemoteRef other = (RemoteRef) o;
        return symbolic == other.symbolic && fullName.equals(other.fullName)
            && (svnRemote == null ? other.svnRemote == null : svnRemote.equals(other.svnRemote));
    }

    @Override
    public int hashCode() {
        // The hash leaves out svnRemote. Refs that are equal still hash alike; refs that differ
        // only by section collide.
        return fullName.hashCode() * 31 + (symbolic ? 1 : 0);
    }

    @Override
    public String toString() {
        return fullName;
    }
}
