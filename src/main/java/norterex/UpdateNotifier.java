package norterex;

class UpdateNotifier implements UpdateListener {
  final Context callback;
  final UpdateChecker owner;

  UpdateNotifier(final UpdateChecker owner,
                 final Context callback) {
    this.owner = owner;
    this.callback = callback;
  }

  /**
   * Must be called on the display thread; it forwards the event to the owner's listener and then
   * opens the dialog asynchronously.
   */
  public void onUpdateFound(
      final UpdateType updateType,
      final String fullVersion,
      final String message,
      final String description,
      final String link,
      final String linkLabel,
      final String date,
      final String buildYear,
      final UpdateSettings settings) {

    Fonts.checkDisplayThread();
    
    this.owner.listener.onUpdateFound(
        updateType,
        fullVersion,
        message,
        description,
        link,
        linkLabel,
        date,
        buildYear,
        settings);
    
    // Arguments are taken from description onward, so the dialog's title is the description and
    // the link becomes its message.
    final ShowUpdateDialogTask action = new ShowUpdateDialogTask(
        this,
        description,
        link,
        linkLabel,
        date,
        buildYear);
    Fonts.asyncExec(action);
    
  }

  public void onUpToDate() {
    Fonts.checkDisplayThread();
    
    ConflictChecker.showErrorDefault(
        UpdateMessages.getTitle(),
        "No newer version found.",
        "You are already using the latest version.",
        false,
        this.callback);
  }

  public void onCheckFailed(final String reason) {
    Fonts.checkDisplayThread();
    
    ConflictChecker.showError(
        UpdateMessages.getTitle(),
        "Checking for new versions has failed.",
        "Details: " + reason,
        false,
        this.callback);
  }
}
