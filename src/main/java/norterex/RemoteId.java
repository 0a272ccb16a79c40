package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Identifies a remote by its name, so that a branch's configured remote can be compared with the
 * remote a push goes to.
 */
final class RemoteId
{
    private final String name;

    RemoteId(@NotNull String name)
    {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.name = name;
    }

    @NotNull
    public String getName()
    {
        return name;
    }

    /**
     * Whether the remote is the one the push goes to; no remote matches nothing.
     */
    public static boolean matches(@Nullable RemoteId remote, @NotNull RemoteSpec target)
    {
        // The comparison uses only the remote's name. Two targets with the same remote name match
        // even if their URLs differ.
        return remote != null && remote.name.equals(target.getRemoteName());
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality and the hash depend only on the name, so ids built separately for the same
        // remote are interchangeable as map keys.
        return this == o || (o instanceof RemoteId && name.equals(((RemoteId) o).name));
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
