package norterex;

public final class ChangePasswordAction extends UiAction {
  private static final LogSink LOG =
      LogManager.getLogSink("sc.passwordManager");

  private final PasswordStoreFile store;
  private final Context context;

  public ChangePasswordAction(PasswordStoreFile store, Context context) {
    if (store == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (context == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    this.store = store;
    this.context = context;
    setTitle(PasswordStrings.getChangeMasterPasswordHtml());
    setDescription(PasswordStrings.getChangeMasterPasswordDescription());
  }

  /**
   * Empty store shows a note; otherwise null current password resets the store, else the password
   * is changed.
   */
  @Override
  protected void execute() {
    if (!this.store.hasData()) {
      String title = PasswordStrings.getChangeMasterPasswordTitle();
      ConflictChecker.showErrorDefault(title, "Nothing to do.", "No password has been set yet.", false, this.context);
      return;
    }
    ChangePasswordDialog dlg = new ChangePasswordDialog(this.store, this.context);
    if (!dlg.openConfirm())
      return;
    String currentPassword = dlg.getCurrentPassword();
    String newPassword = dlg.getNewPassword();
    try {
      if (currentPassword == null) {
        this.store.resetWithPassword(newPassword);
      } else {
        this.store.changePassword(currentPassword, newPassword);
      }
    } catch (Exception e) {
      LOG.error("error changing the master password", e);
      String text = e.getMessage();
      ConflictChecker.showError(PasswordStrings.getChangeMasterPasswordTitle(), "An internal error occurred.", (text != null) ? ("Details: " + text) : null, false, this.context);
      return;
    }
    // Message depends on result: nonblank new password means changed; blank new with a nonblank
    // old one means reset to plain text; otherwise no message.
    if (StringUtil.trimToNull(newPassword) != null) {
      String title = PasswordStrings.getChangeMasterPasswordTitle();
      ConflictChecker.showErrorDefault(title, "The master password has been changed.", "Be sure to remember it, otherwise you won't be able to access your stored passwords anymore.", false, this.context);
    } else
    if (StringUtil.trimToNull(currentPassword) != null) {
      String title = PasswordStrings.getChangeMasterPasswordTitle();
      ConflictChecker.showErrorDefault(title, "The master password has been reset.", "Passwords will be stored in plain text now.", false, this.context);
    }
  }
}
