package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Directory tree node. A node with no directory but with a parent is the "unscanned" placeholder
 * child.
 */
public final class DirectorySelection extends TreeNode {
  private final File directory;
  private final String uiName;
  private final String shortName;
  private final boolean link;
  private final boolean flagged;

  public static DirectorySelection fromFile( File file ) {
    if( file == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    String name;
    String shortName;
    boolean link;
    boolean flagged;
    // A file system root has an empty name, so its absolute path serves as label, and it is never
    // marked as link or hidden.
    if( file.getName().length() > 0 ) {
      name = file.getName();
      shortName = name;
      link = FileUtils.isSymlink( file );
      flagged = FileUtils.isHiddenFile( file );
    } else {
      name = file.getAbsolutePath();
      shortName = FileUtils.withoutTrailingSeparator( name );
      link = false;
      flagged = false;
    }
    DirectorySelection result = new DirectorySelection( file, name, shortName, link, flagged );
    // Every new node starts with a placeholder child so the tree shows it as expandable before a
    // scan.
    result.addUnscannedPlaceholder();
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    } else {
      return result;
    }
  }

  public static DirectorySelection createRoot() {
    // Where the separator is '/', the root is "/"; elsewhere it has no directory. Having no parent
    // keeps it from counting as a placeholder.
    DirectorySelection root = new DirectorySelection( File.separatorChar == '/' ? new File( "/" ) : null,
                                                      DialogStrings.getComputerText(),
                                                      null,
                                                      false,
                                                      false );
    if( root == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    } else {
      return root;
    }
  }

  private DirectorySelection( File directory,
                              String uiName,
                              String shortName,
                              boolean link,
                              boolean flagged )
  {
    this.directory = directory;
    this.uiName = uiName;
    this.shortName = shortName;
    this.link = link;
    this.flagged = flagged;
  }

  @Override
  public String toString() {
    return "uiName = " + uiName + ", directory = " + directory + ( link ? ", link" : "" );
  }

  public File getDirectory() {
    return directory;
  }

  /**
   * The path of the node's directory; null for a root or placeholder without directory.
   */
  public String getPath() {
    return directory != null ? directory.getPath() : null;
  }

  /**
   * Adds the directory of this node and of every scanned node below it, parents first.
   */
  public void collectPaths( ArrayList paths ) {
    if( directory != null ) {
      paths.add( directory );
    }
    for( int i = 0; i < getChildCount(); i++ ) {
      ( ( DirectorySelection )getChild( i ) ).collectPaths( paths );
    }
  }

  public String getShortName() {
    return shortName;
  }

  public String getUiName() {
    return uiName;
  }

  public boolean getLink() {
    return link;
  }

  public boolean getFlagged() {
    return flagged;
  }

  public boolean hasOnlyPlaceholderChild() {
    // True only while the node has not been scanned.
    return getChildCount() == 1 && ( ( DirectorySelection )getChild( 0 ) ).isPlaceholder();
  }

  public boolean isPlaceholder() {
    // The parent test tells the root, which may have no directory, apart from a placeholder.
    return directory == null && getParent() != null;
  }

  public void scan( List directories, NodeAdapter adapter ) {
    TreeSynchronizer.sync( this, directories, adapter, false, null, null, null, null );
    // After syncing, the placeholder must have been replaced.
    Guard.require( !hasOnlyPlaceholderChild() );
  }

  public void addUnscannedPlaceholder() {
    addChild( new DirectorySelection( null, "unscanned", null, false, false ) );
  }
}
