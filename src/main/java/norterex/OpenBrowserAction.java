package norterex;

/**
 * After opening the link, it also closes the dialog with return value -1.
 */
class OpenBrowserAction extends LinkAction {
  final UpdateDialog dialog;

  OpenBrowserAction(final UpdateDialog dialog,
                    final String text,
                    final String url,
                    final String title,
                    final Context callback) {
    super(text, url, title, callback);
    this.dialog = dialog;
  }

  @Override
  protected void runAction() {
    super.runAction();
    this.dialog.onClose(-1);
  }
}
