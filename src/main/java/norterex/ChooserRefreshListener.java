package norterex;

/**
 * Forwards list change events to the page's onChange.
 */
class ChooserRefreshListener implements TableChangeListener {
  final LogChooserPage page;

  ChooserRefreshListener(LogChooserPage page) {
    this.page = page;
  }

  public void changed() {
    this.page.onChange();
  }
}
