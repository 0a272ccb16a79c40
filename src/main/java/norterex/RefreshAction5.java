package norterex;

class RefreshAction5 implements TableChangeListener {
  final ComparePreviewBase target;

  RefreshAction5(ComparePreviewBase arg) {
    target = arg;
  }

  /**
   * Every change notification refreshes the whole view.
   */
  public void changed() {
    target.refreshPreview();
  }
}
