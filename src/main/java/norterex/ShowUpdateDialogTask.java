package norterex;

/**
 * Opens a non-modal update dialog, which therefore has no auto-check checkbox.
 */
class ShowUpdateDialogTask implements Runnable {
  final String title;
  final String message;
  final String url;
  final String linkLabel;
  final String detail;
  final UpdateNotifier notifier;

  ShowUpdateDialogTask(final UpdateNotifier notifier,
                       final String title,
                       final String message,
                       final String url,
                       final String linkLabel,
                       final String detail) {
    this.notifier = notifier;
    this.title = title;
    this.message = message;
    this.url = url;
    this.linkLabel = linkLabel;
    this.detail = detail;
  }
  
  public void run() {
    new UpdateDialog(
        this.title,
        this.message,
        this.url,
        this.linkLabel,
        this.detail,
        false,
        this.notifier.callback).open();
  }
}
