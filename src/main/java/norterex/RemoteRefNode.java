package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selectable node for a remote.
 */
public class
        RemoteRefNode implements Anchor {
    private final RemoteRef remote;

    RemoteRefNode(@NotNull RemoteRef remote2) {
        remote = remote2;
    }

    /**
     * The node of the remote with the given name, equal to the node LogRefProvider makes for it.
     */
    RemoteRefNode(@NotNull String remoteName) {
        this(new RemoteName(remoteName));
    }

    public final String getSortKey() {
        return remote.getFullName();
    }

    /**
     * The label uses the full name, the same as the sort key.
     */
    public String getLabel(boolean lowContrast) {
        return remote.getFullName();
    }

    public String getUrl() {
        return "remote://" + remote.getFullName();
    }

    @Override
    public final String toString() {
        return getUrl();
    }

    @Override
    public final int hashCode() {
        return remote.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        RemoteRefNode rhs = (RemoteRefNode)obj;
        return Equality.equal(remote, rhs.remote);
    }
}
