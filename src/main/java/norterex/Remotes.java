package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes of a project root, as they were read when the root was parsed.
 */
public final class Remotes {

    /**
     * All callers of empty() share this instance; that works because its list cannot be changed.
     */
    private static final Remotes EMPTY = new Remotes(new ArrayList<Remote>());

    private final @NotNull List<Remote> remotes;

    public Remotes(@NotNull List<Remote> remotes) {
        if (remotes == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The list is copied, so later changes to the caller's list do not show here.
        this.remotes = Collections.unmodifiableList(new ArrayList<Remote>(remotes));
    }

    public static @NotNull Remotes empty() {
        return EMPTY;
    }

    public @NotNull List<Remote> getAll() {
        return remotes;
    }

    /**
     * The first remote of the given name, the same instance that {@link #getAll()} holds; null
     * when there is none.
     */
    public @Nullable Remote find(@Nullable String name) {
        if (name == null) {
            return null;
        }
        for (Remote remote : remotes) {
            // With duplicate names, the remote that comes first in list order wins.
            if (name.equals(remote.getSection().getName())) {
                return remote;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return remotes.isEmpty();
    }
}
