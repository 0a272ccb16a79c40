package norterex;

/**
 * Runs a find step: it starts a new search when there is no previous match and continues in the
 * set direction otherwise.
 */
class ConditionalTask extends Action3 {
    final boolean forward;

    final FindOperation operation;

    ConditionalTask(final FindOperation aFindDialog, final boolean anIsForward) {
        operation = aFindDialog;
        forward = anIsForward;
    }

    protected boolean canRun() {
        // Enabled only while a selection is present.
        return super.canRun() && operation.selection.get() != null;
    }

    protected void execute() {
        if (operation.lastMatch == null) {
            operation.startSearch();
        } else {
            operation.search(forward);
        }
    }
}
