package norterex;

/**
 * Runs a find step: it starts a new search when there is no previous match and continues in the
 * set direction otherwise.
 */
class ConditionalTask extends UiAction {
    final boolean forward;

    final CompareSession operation;

    ConditionalTask(final CompareSession aFindDialog, final boolean anIsForward) {
        operation = aFindDialog;
        forward = anIsForward;
    }

    protected boolean isEnabled() {
        // Enabled only while a selection is present.
        return super.isEnabled() && operation.model.getEditor() != null;
    }

    protected void execute() {
        if (operation.finder == null) {
            operation.execute();
        } else {
            operation.launch(forward);
        }
    }
}
