package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "Open or Manage Projects" dialog of the Project menu: the stored projects in their groups,
 * to open, rename, group or delete. A project shown in a window cannot be deleted. The groups live
 * as long as the application; the projects are those of the project list, which is stored again
 * when the dialog closes.
 */
public final class ManageProjectsDialog extends ProjectTreePage {

  /** The groups and projects of the application's project list. */
  private static final ProjectTree TREE = new ProjectTree( ProjectTreeGroup.createEmpty(), new GitProject( null ), file -> null );
  /** The item of each project of the tree. */
  private static final Map<CloneHolder, ProjectItem> ITEMS = new IdentityHashMap<CloneHolder, ProjectItem>();

  private final AppServices services;
  @Nullable
  private CloneHolder chosen;

  private ManageProjectsDialog( @NotNull final AppServices services, @NotNull final Context context ) {
    super( new OpenProjectLabels( services ), context );
    this.services = services;
  }

  /**
   * Shows the dialog over the window; afterwards the deleted projects leave the project list, the
   * list is stored, and the project chosen to open is shown, in this window or a new one.
   */
  public static void show( @NotNull final AppServices services, @NotNull final ProjectWindow window ) {
    ProjectList projects = services.getSettingsManager().getProjects();
    ManageProjectsDialog dialog = new ManageProjectsDialog( services, window.getContext() );
    dialog.setMenuSource( getTree( projects ) );
    for( CloneHolder project : projects.getClones() ) {
      if( TREE.getTree().findEntry( itemOf( project ) ) == null ) {
        projects.remove( project );
        ITEMS.remove( project );
      }
    }
    services.getSettingsManager().saveProjects();
    if( dialog.chosen != null ) {
      services.getMainViewRefresher().openInWindow( dialog.chosen, window );
    }
  }

  /**
   * The application's project tree, brought in line with the project list: projects that left the
   * list leave the tree, new ones come first.
   */
  @NotNull
  static synchronized ProjectTree getTree( @NotNull final ProjectList projects ) {
    List<CloneHolder> clones = projects.getClones();
    for( Iterator it = new ArrayList<CloneHolder>( ITEMS.keySet() ).iterator(); it.hasNext(); ) {
      CloneHolder project = (CloneHolder)it.next();
      if( !clones.contains( project ) ) {
        TREE.getTree().removeEntry( ITEMS.remove( project ) );
      }
    }
    for( int i = clones.size() - 1; i >= 0; i-- ) {
      if( !ITEMS.containsKey( clones.get( i ) ) ) {
        TREE.getTree().applyItem( itemOf( clones.get( i ) ) );
      }
    }
    return TREE;
  }

  @NotNull
  private static synchronized ProjectItem itemOf( @NotNull final CloneHolder project ) {
    ProjectItem item = ITEMS.get( project );
    if( item == null ) {
      item = new ProjectItem( project );
      ITEMS.put( project, item );
    }
    return item;
  }

  /**
   * The window that shows the project, or null when none does.
   */
  @Nullable
  static ProjectWindow findWindow( @NotNull final AppServices services, @NotNull final ProjectTreeItem project ) {
    for( Object frame : services.getWorkbench().getFrameManager().getFrames() ) {
      if( frame instanceof ProjectWindow && ( (ProjectWindow)frame ).getClone() == ( (ProjectItem)project ).project ) {
        return (ProjectWindow)frame;
      }
    }
    return null;
  }

  @Override
  protected boolean canDeleteProject( final ProjectTreeItem project ) {
    return findWindow( services, project ) == null;
  }

  /**
   * The project is taken to be opened once the dialog has closed.
   */
  @Override
  protected boolean canOpenProject( final ProjectTreeItem project ) {
    chosen = ( (ProjectItem)project ).project;
    return true;
  }

  /**
   * Projects shown in a window get the lock overlay.
   */
  private static final class OpenProjectLabels extends ProjectLabelProvider {
    private final AppServices services;

    OpenProjectLabels( @NotNull final AppServices services ) {
      this.services = services;
    }

    @Override
    protected boolean isOpenProject( final ProjectTreeItem project ) {
      return findWindow( services, project ) != null;
    }
  }

  /**
   * A project of the list as an item of the tree: its label is the project's name, its path that
   * of its first working tree.
   */
  static final class ProjectItem implements ProjectTreeItem {
    @NotNull
    final CloneHolder project;

    ProjectItem( @NotNull final CloneHolder project ) {
      this.project = project;
    }

    public String getLabel() {
      return String.valueOf( project.getName() );
    }

    public void setLabel( final String value ) {
      project.setName( value );
    }

    public String getPath() {
      List<File> trees = project.getWorkingTreeSet().getFiles();
      return trees.isEmpty() ? "" : trees.get( 0 ).getAbsolutePath();
    }

    public String getDescription() {
      return getPath();
    }

    /**
     * The item is not stored itself: the project list stores its project.
     */
    public void writeTo( @NotNull final PropertyWriter writer ) {
    }

    public void readFrom( @NotNull final PropertyReader reader ) {
    }
  }
}
