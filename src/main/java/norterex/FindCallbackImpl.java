package norterex;

/**
 * Shows dialogs over the find dialog's shell.
 */
class FindCallbackImpl implements FindCallback {

  FindCallbackImpl( FindReplaceDialog dialog ) {
    this.dialog = dialog;
  }

  public void onNotFound() {
    ConflictChecker.showErrorDefault( UiStrings.getFindTextTitle(),
                        UiStrings.getNoMoreOccurrencesMessage(),
                        null,
                        false,
                        shellContext() );
    // Dropping the finder makes the next replace search again instead of replacing.
    dialog.finder = null;
  }

  public boolean confirmContinue( boolean wrapped ) {
    return ConflictChecker.confirm( UiStrings.getFindTextTitle(),
                        UiStrings.getContinuePrompt( wrapped ),
                        UiStrings.getNotFoundMessage( wrapped ),
                        UiStrings.getFindFromStartOrEndLabel( wrapped ),
                        false,
                        shellContext() );
  }

  /**
   * Dialogs open over the find dialog's shell, or over a modal dialog it runs.
   */
  private Context shellContext() {
    return new DefaultShellProvider( ConflictTracker.instance, dialog.getShell() );
  }

  final FindReplaceDialog dialog;
}
