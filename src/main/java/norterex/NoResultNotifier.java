package norterex;

/**
 * Used when no session could be created; it shows an empty result with the default scroll target.
 */
class NoResultNotifier implements Runnable {
  final ComparePreviewTask preview;
  NoResultNotifier(ComparePreviewTask owner) {
    preview = owner;
  }

  public void run() {
    if (preview.callback.isDisposed()) {
      return;
    }

    preview.callback.showResult(preview.key, null, preview.defaultAction);
  }
}
