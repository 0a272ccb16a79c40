package norterex;

class DialogCallbacks implements FindCallback {
    final CompareSession operation;

    DialogCallbacks(final CompareSession aFindDialog) {
        operation = aFindDialog;
    }

    public void onNotFound() {
        ConflictChecker.showErrorDefault(UiStrings.getFindTextTitle(), UiStrings.getNoMoreOccurrencesMessage(), null, false, operation.context);

        // Clearing the last match means the next run starts a fresh search.
        operation.finder = null;
    }

    /**
     * Asks whether the search should wrap around; the wording depends on the direction.
     */
    public boolean confirmContinue(final boolean anIsForward) {
        return ConflictChecker.confirm(UiStrings.getFindTextTitle(), UiStrings.getContinuePrompt(anIsForward), UiStrings.getNotFoundMessage(anIsForward),
            UiStrings.getFindFromStartOrEndLabel(anIsForward), false, operation.context);
    }
}
