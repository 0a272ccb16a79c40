package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Callback the dialog uses to decide on closing, to run a solve and to stage the saved file.
 */
public interface ConflictSolverHandler extends FileSaver {

    /**
     * Returns false to keep the dialog open.
     */
    boolean checkReady(boolean isModified, @NotNull Context context);

    void solve(@NotNull Context context);
}
