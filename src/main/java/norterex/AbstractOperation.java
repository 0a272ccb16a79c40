package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An operation that is in progress on a repository, as the log cache reports it: its kind (merge,
 * rebase, cherry-pick) and the commits it brings in.
 */
public class AbstractOperation {
    @NotNull
    private final GitOperationState state;
    @NotNull
    private final List heads;

    public AbstractOperation(@NotNull GitOperationState state, @NotNull List heads) {
        if (state == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (heads == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.state = state;
        // Read-only, but a view of the caller's list, so later changes to that list show through
        // getHeads.
        this.heads = Collections.unmodifiableList(heads);
    }

    @NotNull
    public GitOperationState getState() {
        return state;
    }

    /**
     * The commits that the operation merges or picks, such as the merge heads.
     */
    @NotNull
    public List getHeads() {
        return heads;
    }

    @Override
    public String toString() {
        // The label, a space, then the heads as List.toString prints them, such as "[a, b]".
        return state.getLabel() + " " + heads;
    }
}
