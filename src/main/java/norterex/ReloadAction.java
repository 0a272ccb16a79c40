package norterex;

/**
 * Action that rescans the browser's tree.
 */
final class ReloadAction extends UiAction {

  private final DirectoryBrowser browser;

  public ReloadAction( DirectoryBrowser browser ) {
    super();
    if( browser == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.browser = browser;
    setText( DialogStrings.getDirectoryChooserRefresh() );
  }

  @Override
  protected void execute() {
    browser.refresh();
  }

}
