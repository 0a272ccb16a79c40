package norterex;

/**
 * Progress source of the log chooser page: what its background loading leaves to do runs with the
 * page's context, unless the page has been closed meanwhile.
 */
final class PageProgressSource extends DeferredShellProvider implements ProgressSource {
  final LogChooserPage page;

  PageProgressSource(LogChooserPage page) {
    super(page.getContext());
    this.page = page;
  }

  @Override
  protected boolean isUnavailable() {
    // Once the page is disposed the source is unavailable, so left-over work does not reach its
    // closed widgets.
    return page.isDisposed();
  }
}
