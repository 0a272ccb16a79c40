package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Supplies icons and labels for project tree nodes; projects get a lock overlay when open.
 */
public abstract class ProjectLabelProvider implements ContentProvider {

  private final CellContent folderImage;
  private final ImageSheet projectImage;
  private final ImageLayer overlayImage;

  protected abstract boolean isOpenProject( ProjectTreeItem project );

  protected ProjectLabelProvider() {
    Image groupIcon = ProjectIcons.getProjectGroupIcon();
    Image projectIcon = ProjectIcons.getProjectIcon();
    Image overlayIcon = ProjectIcons.getLockedIcon();
    folderImage = ImageSheet.createWithLayer( groupIcon );
    projectImage = ImageSheet.createWithLayer( projectIcon );
    // One overlay layer is shared by every project image, so its visibility is set right before
    // each project image is returned.
    overlayImage = projectImage.addLayer();
    overlayImage.setImage( overlayIcon );
    overlayImage.setOffset( 4, 5 );
  }

  public CellContent getImage( final ValueNode element, final Condition condition ) {
    if( element == null ) {
      throw new NullPointerException( "element" );
    }
    if( condition == null ) {
      throw new NullPointerException( "condition" );
    }
    CellContent result = null;
    ProjectTreeChild child = element.getValue();
    if( child == null ) {
      result = null;
    } else {
      Project entry = child.asEntry();
      if( entry != null ) {
        overlayImage.setVisible( isOpenProject( entry.getProject() ) );
        result = projectImage;
      } else if( child.asGroup() != null ) {
        result = folderImage;
      } else if( child.asDefault() != null ) {
        result = folderImage;
      } else {
        result = null;
      }
    }
    return result;
  }

  public void getText( final ValueNode element, final Condition condition, final MessageBuilder label ) {
    if( element == null ) {
      throw new NullPointerException( "element" );
    }
    if( condition == null ) {
      throw new NullPointerException( "condition" );
    }
    if( label == null ) {
      throw new NullPointerException( "label" );
    }
    ProjectTreeChild child = element.getValue();
    if( child == null ) {
      // Placeholders, the path suffix and the sorted area hint use the same secondary style 15.
      label.setColorIndex( 15 );
      label.append( "< placeholder >" );
    } else {
      Project project = child.asEntry();
      if( project != null ) {
        label.append( project.getName() );
        label.append( " " );
        label.setColorIndex( 15 );
        label.append( "(" );
        label.append( project.getProject().getPath() );
        label.append( ")" );
      } else {
        ProjectTreeGroup group = child.asGroup();
        if( group != null ) {
          label.append( group.getName() );
        } else {
          if( child.asDefault() != null ) {
            label.setColorIndex( 15 );
            label.append( "Sorted project area, new projects are inserted here" );
          }
        }
      }
    }
  }

  @Override
  public TriStateHandler getFilter() {
    return null;
  }

  public void getToolTip( final ValueNode element, final MessageBuilder label ) {
    if( element == null ) {
      throw new NullPointerException( "element" );
    }
    if( label == null ) {
      throw new NullPointerException( "label" );
    }
  }

  @Override
  public void release( final TreeNode node, final MessageBuilder label ) {
    // Delegates to getToolTip, which only checks its arguments and adds no text.
    getToolTip( (ValueNode)node, label );
  }

  @Override
  public void bind( final TreeNode mappingSource, final Condition condition, final MessageBuilder label ) {
    getText( (ValueNode)mappingSource, condition, label );
  }

  @Override
  public CellContent createBinding( final TreeNode mappingSource, final Condition condition ) {
    return getImage( (ValueNode)mappingSource, condition );
  }

}
