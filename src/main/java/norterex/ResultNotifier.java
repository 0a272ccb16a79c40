package norterex;

/**
 * Delivers the computed diff to the UI thread, unless the view has already been disposed.
 */
class ResultNotifier implements Runnable {
  final DiffData result;
  final ComparePreviewTask preview;
  ResultNotifier(ComparePreviewTask owner, DiffData data) {
    preview = owner;
    this.result = data;
  }

  public void run() {
    if (preview.callback.isDisposed()) {
      return;
    }

    preview.callback.showResult(preview.key, result, preview.defaultAction);
  }
}
