package norterex;

/**
 * Shows dialogs over the find dialog's shell.
 */
class FindCallbackImpl implements FindCallback {

  FindCallbackImpl( FindReplaceDialog dialog ) {
    this.dialog = dialog;
  }

  public void onNotFound() {
    ConflictChecker.showMessage( UiStrings.getFindTextTitle(),
                        UiStrings.getNoMoreOccurrencesMessage(),
                        null,
                        false,
                        dialog.getShell() );
    // Dropping the finder makes the next replace search again instead of replacing.
    dialog.finder = null;
  }

  public boolean confirmContinue( boolean wrapped ) {
    return ConflictChecker.askYesNo( UiStrings.getFindTextTitle(),
                        UiStrings.getContinuePrompt( wrapped ),
                        UiStrings.getNotFoundMessage( wrapped ),
                        UiStrings.getFindFromStartOrEndLabel( wrapped ),
                        false,
                        dialog.getShell() );
  }

  final FindReplaceDialog dialog;
}
