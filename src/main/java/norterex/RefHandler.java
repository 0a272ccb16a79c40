package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens one changed item, such as a conflicted file in a merge tool. It returns the follow-up to
 * run when the open is done, or null when there is none.
 */
public interface RefHandler {

    /**
     * A null result means nothing more runs after the open.
     */
    @Nullable
    InitListener open(@NotNull ProjectLocation item, @NotNull Context context) throws OperationException;
}
