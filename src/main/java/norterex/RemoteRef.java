package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where refs are pushed or fetched: either symbolic, the name of a remote configured in the
 * repository, or a location given directly (a URL or path), which no remote stands for.
 */
public class RemoteRef {
    private final String fullName;
    private final boolean symbolic;

    public RemoteRef(@NotNull String fullName, boolean symbolic) {
        if (fullName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.fullName = fullName;
        this.symbolic = symbolic;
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
        return !symbolic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        RemoteRef other = (RemoteRef) o;
        return symbolic == other.symbolic && fullName.equals(other.fullName);
    }

    @Override
    public int hashCode() {
        return fullName.hashCode() * 31 + (symbolic ? 1 : 0);
    }

    @Override
    public String toString() {
        return fullName;
    }
}
