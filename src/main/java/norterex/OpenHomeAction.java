package norterex;

import java.io.File;

final class OpenHomeAction extends UiAction {

  private final DirectoryBrowser browser;

  public OpenHomeAction( DirectoryBrowser browser ) {
    super();
    if( browser == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.browser = browser;
    setText( DialogStrings.getDirectoryChooserHome() );
  }

  @Override
  protected void execute() {
    // Opens the user's home directory from the user.home property.
    String home = SystemProperties.USER_HOME;
    browser.setCurrentDirectory( new File( home ) );
  }

}
