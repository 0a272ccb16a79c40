package norterex;

/**
 * Every table change refreshes the whole preview of its comparison.
 */
class PreviewRefreshListener implements TableChangeListener {
  final ComparePreviewBase target;

  PreviewRefreshListener(ComparePreviewBase arg) {
    target = arg;
  }

  /**
   * Every change notification refreshes the whole view.
   */
  public void changed() {
    target.refreshPreview();
  }
}
