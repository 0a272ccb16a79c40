package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public final class ProjectSwitchMenu {

  private final ProjectTree model;
  private final ProjectSwitchHandler handler;

  public ProjectSwitchMenu( final ProjectTree model, final ProjectSwitchHandler handler ) {
    if( model == null ) {
      throw new NullPointerException( "model" );
    }
    this.model = model;
    this.handler = handler;
  }

  public void addToToolBar( final ToolBar toolBar ) {
    if( toolBar == null ) {
      throw new NullPointerException( "toolBar" );
    }
    StretchToolBar stretchToolBar = new StretchToolBar( toolBar, false );
    DropdownMenuCreator menuCreator = new ProjectSwitchMenuCreator( this );
    String toolTipText = "Switch between projects.";
    stretchToolBar.addMenuButton( toolTipText, menuCreator );
  }

  Menu buildMenu( final Shell shell ) {
    MenuBuilder menuBuilder = new MenuBuilder( false, shell );
    // Groups become submenus, recursively; the sorted area is flattened into the current menu in
    // sorted order.
    addGroupItems( model.getTree(), menuBuilder );
    // An empty menu gets a header so it is not shown blank.
    if( menuBuilder.isEmpty() ) {
      menuBuilder.addHeader( "No project configured yet" );
    }
    return menuBuilder.getMenu();
  }

  private void addGroupItems( final ProjectTreeGroup group, final MenuBuilder menuBuilder ) {
    for( ProjectTreeChild child : group.getChildren() ) {
      ProjectTreeGroup subGroup = child.asGroup();
      if( subGroup != null ) {
        MenuBuilder subBuilder = menuBuilder.addSubmenu( subGroup.getName() );
        addGroupItems( subGroup, subBuilder );
      } else {
        Project entry = child.asEntry();
        if( entry != null ) {
          addProjectItem( entry.getProject(), menuBuilder );
        } else {
          SortedProjectList list = child.asDefault();
          if( list != null ) {
            for( Project project : list.sortedCopy() ) {
              addProjectItem( project.getProject(), menuBuilder );
            }
          }
        }
      }
    }
  }


  ///////////
  // Helping methods

  private void addProjectItem( final ProjectTreeItem project, final MenuBuilder menuBuilder ) {
    ProjectSwitchAction action = new ProjectSwitchAction( project, handler );
    menuBuilder.addDefault( action );
  }

}
