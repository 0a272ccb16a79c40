package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote-tracking branch: the remote it belongs to and its full ref name
 * ("refs/remotes/REMOTE/BRANCH").
 */
public final class RemoteBranch {
    private final RemoteName remote;
    private final RefName refName;

    public RemoteBranch(@NotNull RemoteName remote, @NotNull RefName refName) {
        // A null argument fails here rather than later in equals or hashCode.
        if (remote == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (refName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.remote = remote;
        this.refName = refName;
    }

    @NotNull
    public RemoteName getRemote() {
        return remote;
    }

    @NotNull
    public RefName getRefName() {
        return refName;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both the remote and the full ref name match.
        return this == o || (o instanceof RemoteBranch && remote.equals(((RemoteBranch) o).remote)
                             && refName.equals(((RemoteBranch) o).refName));
    }

    @Override
    public int hashCode() {
        return remote.hashCode() * 31 + refName.hashCode();
    }

    @Override
    public String toString() {
        // Shows the full ref name only, without the remote.
        return refName.toString();
    }
}
