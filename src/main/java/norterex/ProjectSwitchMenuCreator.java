package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Builds the switch menu afresh each time it is opened, so it reflects the current tree and open
 * projects.
 */
class ProjectSwitchMenuCreator implements DropdownMenuCreator {

  final ProjectSwitchMenu menu;

  ProjectSwitchMenuCreator( final ProjectSwitchMenu menu ) {
    this.menu = menu;
  }

  @Override
  public Menu createMenu( final Shell shell ) {
    if( shell == null ) {
      throw new NullPointerException( "shell" );
    }
    return menu.buildMenu( shell );
  }

}
