package norterex;

/**
 * Runs on the UI thread and shows the failure for this key, unless the view has already been
 * disposed.
 */
class ErrorNotifier implements Runnable {
  final Throwable error;
  final ComparePreviewTask preview;
  ErrorNotifier(ComparePreviewTask owner, Throwable error) {
    preview = owner;
    this.error = error;
  }

  public void run() {
    if (preview.callback.isDisposed()) {
      return;
    }

    preview.callback.showError(preview.key, error);
  }
}
