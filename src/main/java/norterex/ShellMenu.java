package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Lazily created pop-up menu on the given shell.
 */
final class ShellMenu implements MenuProvider {

  private final Shell shell;
  Menu menu;

  public ShellMenu( Shell shell ) {
    this.shell = shell;
  }

  @NotNull
  public Menu getMenu() {
    if( menu == null ) {
      menu = new Menu( shell, SWT.POP_UP );
    }
    Menu result = menu;
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

}
