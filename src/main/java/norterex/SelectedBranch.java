package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entry chosen in the list of remotes: its name and the remote configuration it stands for,
 * if any.
 */
public final class SelectedBranch {
    @NotNull
    private final String name;
    @Nullable
    private final Object remote;

    public SelectedBranch(@NotNull String name, @Nullable Object remote) {
        // The annotation alone does not stop a null argument, so construction throws instead.
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.name = name;
        this.remote = remote;
    }

    /**
     * The name of the remote, which also names its remote-tracking refs.
     */
    @NotNull
    public String getName() {
        return name;
    }

    /**
     * The configuration of the remote; null for an entry that stands for no configured remote.
     */
    @Nullable
    public Object getRemote() {
        return remote;
    }

    /**
     * Only the name, so lists and combos show the remote's name. There is no equals, so two
     * entries with one name stay distinct.
     */
    @Override
    public String toString() {
        return name;
    }
}
