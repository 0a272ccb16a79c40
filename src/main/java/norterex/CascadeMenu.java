package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Submenu created lazily under the parent provider's menu on the first getMenu call.
 */
class CascadeMenu implements MenuProvider {

  private final MenuProvider parent;
  private final String text;
  private Menu menu;
  MenuItem item;

  public CascadeMenu( MenuProvider parent, String text ) {
    if( parent == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( text == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    this.parent = parent;
    this.text = text;
  }

  @NotNull
  public Menu getMenu() {
    if( menu == null ) {
      Menu parentMenu = parent.getMenu();
      // Menu and cascade item are created together, once, and the item links them.
      menu = new Menu( parentMenu );
      item = new MenuItem( parentMenu, SWT.CASCADE );
      item.setText( text );
      item.setMenu( menu );
    }
    Menu result = menu;
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }
}
