package norterex;

final class LoadAction extends UiAction {

  private final DirectoryBrowser browser;

  public LoadAction( DirectoryBrowser browser ) {
    super();
    if( browser == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.browser = browser;
    setText( DialogStrings.getShowHiddenDirectoriesText() );
    // Toggle action. It starts checked when the browser already shows hidden directories, and
    // execute passes on the new state.
    setSelectable( true );
    setChecked( browser.isShowHidden() );
  }

  @Override
  protected void execute() {
    browser.setShowHidden( isChecked() );
  }

}
