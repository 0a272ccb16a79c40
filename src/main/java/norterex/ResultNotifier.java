package norterex;

/**
 * Delivers the computed diff to the UI thread, unless the view has already been disposed.
 */
class ResultNotifier implements Runnable {
  final DiffData result;
  final ComparePreview2 preview;
  ResultNotifier(ComparePreview2 owner, DiffData data) {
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
