package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether an operation that rewrites the current branch may run on a repository: not while
 * a merge, rebase or cherry-pick is in progress, and not while conflicts are unresolved.
 */
final class OperationBlocker {
    private OperationBlocker() {
    }

    /**
     * Returns true, after telling the user why, when the operation must not go on.
     */
    static boolean isBlocked(@NotNull ProjectRoot root, @NotNull Settings scope, boolean isWarning, @NotNull ActionContext runner) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (runner == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        GitOperationState state = root.getType();
        String problem;
        // The operation state is checked first, so during a merge with conflicts the message names
        // the state, not the conflicts.
        if (state != GitOperationState.NORMAL) {
            problem = "The repository is in the state '" + state.getLabel() + "'.";
        } else if (root.hasConflicts()) {
            problem = "The repository has unresolved conflicts.";
        } else {
            // Nothing is shown when the operation may go on.
            return false;
        }
        // scope is used only for its name in the message; isWarning is passed through to
        // showError.
        ConflictChecker.showError("Operation not possible", problem,
            "Finish or abort the operation in progress (" + scope.getName() + " scope) first.", isWarning, runner.getContext());
        return true;
    }
}
