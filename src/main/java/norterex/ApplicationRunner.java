package norterex;

/**
 * Checks whether an operation may run on a working copy before an action starts it.
 */
final class ApplicationRunner {
    private ApplicationRunner() {
    }

    /**
     * True when the working copy is busy with another operation, so the given one must not
     * start; with showMessage the user is told why.
     */
    static boolean isBlocked(WorkingCopy workingCopy, Object operation, boolean showMessage, ActionContext context) {
        // An idle working copy never blocks, whatever the operation, and nothing is shown then.
        if (!workingCopy.isBusy()) {
            return false;
        }

        if (showMessage) {
            // The operation's string form is the dialog title; a null operation gives the title
            // "null".
            ConflictChecker.showErrorDefault(String.valueOf(operation), "The operation can't be started now.",
                    "Another operation is running on this working copy. Wait until it has finished.", true, context.getShell());
        }
        return true;
    }
}
