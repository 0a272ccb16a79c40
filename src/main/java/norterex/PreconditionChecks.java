package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks that a repository can take a merge-like operation (merge, cherry-pick).
 */
final class PreconditionChecks {
    private PreconditionChecks() {
    }

    /**
     * Returns true when the operation must not go on: the repository is still merging, rebasing
     * or cherry-picking, or has unresolved conflicts. The user is told why, with the hint.
     */
    static boolean check(@NotNull ProjectRoot root, String hint, boolean isWarning, @NotNull MergeOptions options) {
        GitOperationState state = root.getType();
        String problem;
        // The operation state is checked first, so a repository that is both merging and
        // conflicted reports only its state.
        if (state != GitOperationState.NORMAL) {
            problem = "The repository is in the state '" + state.getLabel() + "'.";
        } else if (root.hasConflicts()) {
            problem = "The repository has unresolved conflicts.";
        } else {
            return false;
        }
        // The hint and isWarning go into the message; the caller stops when this returns true.
        ConflictChecker.showError("Operation not possible", problem, hint, isWarning, options.getContext());
        return true;
    }
}
