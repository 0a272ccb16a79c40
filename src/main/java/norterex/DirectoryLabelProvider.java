package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Renders directory nodes; INSTANCE is the single instance.
 */
final class DirectoryLabelProvider extends ImageCellRenderer {

  public final static ContentProvider INSTANCE = new DirectoryLabelProvider();

  private final ToggleImage plainIcon;
  private final ToggleImage linkIcon;
  private final ToggleImage flaggedIcon;
  private final ToggleImage flaggedLinkIcon;

  private DirectoryLabelProvider() {
    // The sheet is cut into 16x16 cells; cells 0 to 3 are plain, link, hidden and hidden link.
    IconSheet iconSheet = new IconSheet( DialogIcons.getDirectoriesIcon(), 16, 16, 0 );
    plainIcon = new ToggleImage( 0, iconSheet );
    linkIcon = new ToggleImage( 1, iconSheet );
    flaggedIcon = new ToggleImage( 2, iconSheet );
    flaggedLinkIcon = new ToggleImage( 3, iconSheet );
  }

  protected Image imageFor( DirectorySelection directory, Condition flag ) {
    if( directory == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( flag == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    // A node without a parent is the root and always gets the computer icon.
    if( directory.getParent() == null ) {
      return DialogIcons.getComputerIcon();
    } else {
      ToggleImage selectedImage;
      if( directory.getLink() ) {
        selectedImage = directory.getFlagged() ? flaggedLinkIcon : linkIcon;
      } else {
        selectedImage = directory.getFlagged() ? flaggedIcon : plainIcon;
      }
      // The condition picks between the two states of the toggle image.
      return selectedImage.getImage( flag.isMet() );
    }
  }

  public void fillLabel( DirectorySelection directory, Condition condition, MessageBuilder builder ) {
    if( directory == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( condition == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    if( builder == null ) {
      throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
    }
    // A node without a directory is the placeholder, shown as "scanning..." in color 15, the same
    // color as hidden directories.
    if( directory.getDirectory() != null ) {
      if( directory.getFlagged() ) {
        builder.setColorIndex( 15 );
      }
      builder.append( directory.getUiName() );
    } else {
      builder.setColorIndex( 15 );
      builder.append( "scanning..." );
    }
  }

  public TriStateHandler getFilter() {
    return null;
  }

  /**
   * Only the arguments are checked; no input is ever rejected.
   */
  public void validateInput( DirectorySelection directory, MessageBuilder builder ) {
    if( directory == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( builder == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
  }

  @Override
  protected Image createImage( TreeNode node, Condition flag ) {
    // Assumes every node is a DirectorySelection; any other node fails the cast.
    return imageFor( ( ( DirectorySelection )node ), flag );
  }

  public void release( TreeNode treeNode, MessageBuilder builder ) {
    validateInput( ( DirectorySelection )treeNode, builder );
  }

  public void bind( TreeNode node, Condition flag, MessageBuilder builder ) {
    fillLabel( ( ( DirectorySelection )node ), flag, builder );
  }

}
