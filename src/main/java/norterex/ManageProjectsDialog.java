package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "Open or Manage Projects" dialog of the Project menu: the stored projects in their groups,
 * to open, rename, group or delete. A project shown in a window cannot be deleted. The tree is the
 * project list's, which stores it with the projects in projects.xml.
 */
public final class ManageProjectsDialog extends ProjectTreePage {

  private final AppServices services;
  @Nullable
  private CloneHolder chosen;

  private ManageProjectsDialog( @NotNull final AppServices services, @NotNull final Context context ) {
    super( new OpenProjectLabels( services ), context );
    this.services = services;
  }

  /**
   * Shows the dialog over the window; afterwards the deleted projects leave the project list, which
   * stores the list, and the project chosen to open is shown, in this window or a new one.
   */
  public static void show( @NotNull final AppServices services, @NotNull final ProjectWindow window ) {
    ProjectList projects = services.getSettingsManager().getProjects();
    ManageProjectsDialog dialog = new ManageProjectsDialog( services, window.getContext() );
    // The steps below act on what the user did in the dialog: deletions are read from the tree,
    // and chosen is set by canOpenProject.
    dialog.setMenuSource( getTree( projects ) );
    // Deletions leave the list before the chosen project opens.
    removeDeleted( projects );
    if( dialog.chosen != null ) {
      // Still null unless the user opened a project.
      services.getMainViewRefresher().openInWindow( dialog.chosen, window );
    }
  }

  /**
   * The project list's tree, brought in line with the list: projects that left the list leave the
   * tree, new ones come first.
   */
  @NotNull
  static synchronized ProjectTree getTree( @NotNull final ProjectList projects ) {
    List<CloneHolder> clones = projects.getClones();
    // The entries are copied first, because the loop below removes entries from the tree.
    List<ProjectItem> items = new ArrayList<ProjectItem>();
    for( Object item : projects.projectTree.getEntries() ) {
      items.add( (ProjectItem)item );
    }
    for( ProjectItem item : items ) {
      if( !clones.contains( item.project ) ) {
        projects.projectTree.removeEntry( item );
      }
    }
    // Walked from the last clone down: each new item goes first, so new ones end up in list order.
    // For example, with new clones a and b, b goes in, then a goes before it, giving a, b.
    for( int i = clones.size() - 1; i >= 0; i-- ) {
      if( findItem( projects.projectTree, clones.get( i ) ) == null ) {
        projects.projectTree.applyItem( new ProjectItem( clones.get( i ) ) );
      }
    }
    return new ProjectTree( projects.projectTree, new GitProject( null ), file -> null );
  }

  /**
   * The projects whose entries were deleted from the tree leave the project list, which then
   * stores itself.
   */
  static void removeDeleted( @NotNull final ProjectList projects ) {
    for( CloneHolder project : projects.getClones() ) {
      if( findItem( projects.projectTree, project ) == null ) {
        projects.remove( project );
      }
    }
  }

  @Nullable
  private static ProjectItem findItem( @NotNull final ProjectTreeGroup tree, @NotNull final CloneHolder project ) {
    for( Object item : tree.getEntries() ) {
      // Matched by identity, not equals: an item belongs to the very project object the list
      // holds.
      if( ( (ProjectItem)item ).project == project ) {
        return (ProjectItem)item;
      }
    }
    return null;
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
    // Uses the same lookup as the lock overlay, so a locked project is exactly one that cannot be
    // deleted.
    return findWindow( services, project ) == null;
  }

  /**
   * The project is taken to be opened once the dialog has closed.
   */
  @Override
  protected boolean canOpenProject( final ProjectTreeItem project ) {
    // Each call overwrites the last, so only the last project chosen before the dialog closes is
    // opened.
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
    CloneHolder project;

    ProjectItem( final CloneHolder project ) {
      this.project = project;
    }

    public String getLabel() {
      // A null name shows as "null" instead of failing.
      return String.valueOf( project.getName() );
    }

    public void setLabel( final String value ) {
      project.setName( value );
    }

    public String getPath() {
      List<File> trees = project.getWorkingTreeSet().getFiles();
      // A project without working trees gets an empty path, and so an empty description.
      return trees.isEmpty() ? "" : trees.get( 0 ).getAbsolutePath();
    }

    public String getDescription() {
      return getPath();
    }

    /**
     * The item refers to its project, which the project list stores.
     */
    public void writeTo( @NotNull final PropertyWriter writer ) throws StorageException {
      writer.writePersistableNew( "project", (Persistable)project );
    }

    public void readFrom( @NotNull final PropertyReader reader ) throws StorageException {
      // The key must match the one writeTo uses.
      project = (CloneHolder)reader.readPersistableNew( "project", null );
    }
  }
}
