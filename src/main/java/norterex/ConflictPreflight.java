package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks before an operation that rewrites history that the repository is not in the middle of a
 * merge, rebase or cherry-pick, whose conflicts would otherwise be mixed with the new ones.
 */
final class ConflictPreflight {
    private ConflictPreflight() {
    }

    /**
     * True when an operation is in progress, so the caller must not start; with showMessage the
     * user is told why.
     */
    public static boolean checkConflicts(@NotNull GitRepositorySnapshot repository, @NotNull String title, boolean showMessage,
                                         @NotNull ChangesViewModel model) {
        GitOperationState state = repository.getState();
        // A null state counts as normal, so an unknown state never blocks the operation.
        if (state == null || state == GitOperationState.NORMAL) {
            return false;
        }
        if (showMessage) {
            // Both sentences use the label lower-cased, e.g. a label "Rebasing" reads "rebasing".
            ConflictChecker.showWithParent(title, "Repository is in '" + state.getLabel().toLowerCase() + "'-state.",
                    "Finish or abort the " + state.getLabel().toLowerCase() + " before you start another operation.", false, model.getContext());
        }
        // True whether or not the message was shown.
        return true;
    }
}
