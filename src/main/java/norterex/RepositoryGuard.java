package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Warns before an operation on a repository that is in the middle of a merge, rebase or
 * cherry-pick.
 */
final class RepositoryGuard {
    /**
     * Only static methods; the class is not meant to be instantiated.
     */
    private RepositoryGuard() {
    }

    /**
     * Shows a message and returns true when the repository is busy; returns false otherwise.
     */
    public static boolean warnIfBusy(@NotNull ProjectRoot root, @NotNull String title, boolean isWarning, @NotNull ActionOwner owner) {
        // Any state other than NORMAL counts as busy, so a newly added operation state blocks
        // operations too.
        GitOperationState state = root.getType();
        if (state == GitOperationState.NORMAL) {
            return false;
        }
        // The state's toString names the operation in progress in the message.
        ConflictChecker.showError(title, "The repository " + root.getDirectory().getName() + " is busy (" + state + ").",
                "Finish or abort the operation in progress first.", isWarning, owner.getContext());
        return true;
    }
}
