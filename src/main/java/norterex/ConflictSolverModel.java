package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The merge panel of the conflict solver as its actions see it: the editor of the merged output,
 * the files of the conflict and the resolving of the conflict at the caret.
 */
public interface ConflictSolverModel extends MergeController {
    /**
     * The base, working and merged files that an external tool is started on.
     */
    @NotNull
    ToolPaths getToolPaths();

    /**
     * The encoding of the merged file.
     */
    @NotNull
    String getEncoding();

    /**
     * Told when an external tool that was started on the files ends.
     */
    @NotNull
    ProcessListener getProcessListener();

    /**
     * Whether the caret stands in a block that is still in conflict.
     */
    boolean isInConflict();

    /**
     * Resolves the conflict at the caret with the given side or sides.
     */
    void resolveConflict(@NotNull ResolveChoice choice);
}
