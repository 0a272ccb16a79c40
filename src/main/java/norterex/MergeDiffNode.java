package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base for merge view nodes; side and status are passed straight to Change.
 */
public abstract class MergeDiffNode extends Change {

    public MergeDiffNode(@NotNull final MergeDiffSide side, @NotNull final DiffStatus state) {

        super(side, state);

    }

}
