package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Callback the dialog uses to decide on closing and to run a solve.
 */
public interface ConflictSolverHandler {

    /**
     * Returns false to keep the dialog open.
     */
    boolean checkReady(boolean isModified, @NotNull Context context);

    void solve(@NotNull Context context);
}
