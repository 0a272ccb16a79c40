package norterex;

/**
 * Runs on the UI thread and shows an empty result without scrolling; it does nothing if the view
 * is disposed.
 */
class CancelledNotifier implements Runnable {
  final ComparePreviewTask preview;
  CancelledNotifier(ComparePreviewTask owner) {
    preview = owner;
  }

  public void run() {
    if (preview.callback.isDisposed()) {
      return;
    }

    preview.callback.showResult(preview.key, null, ScrollTarget.NONE);
  }
}
