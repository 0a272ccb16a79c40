package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;

class OpenProjectAction extends NodeModelBase {
  final ProjectTreePage page;

  public OpenProjectAction( final ProjectTreePage page, final NodeSelectionModel selectionModel ) {
    super( selectionModel );
    this.page = page;
    setLabel( "Open Project" );
    setKeyStroke( KeyStroke.getInstance( SWT.NONE, SWT.CR ) );
    selectionModel.register( this );
  }

  ///////////////////
  // Tracked state

  protected boolean canOpen( final NodeSelectionModel selectionModel ) {
    if( selectionModel == null ) {
      throw new NullPointerException( "selectionModel" );
    }
    boolean result = true;
    ValueNode selectedNode = selectionModel.getSelectedNode();
    if( selectedNode == null ) {
      result = false;
    } else {
      ProjectTreeChild child = selectedNode.getValue();
      if( child == null ) {
        result = false;
      } else {
        // Only project entries can be opened; groups and the sorted area cannot.
        result = child.asEntry() != null;
      }
    }
    return result;
  }

  ////////////////////////
  protected void openSelected( final NodeSelectionModel selectionModel ) {
    if( selectionModel == null ) {
      throw new NullPointerException( "selectionModel" );
    }
    Project project = Guard.requireNonNull( selectionModel.<ValueNode>getSelectedNode() ).requireValue().asEntry();
    project = Guard.requireNonNull( project );
    // The page may refuse; the dialog then stays open.
    if( !page.canOpenProject( project.getProject() ) ) {
      return;
    }
    // Closing the page is the outcome of a successful open.
    page.close( -1 );
  }

  ////////////////////////
  // Standard extensions

  @Override
  protected void perform( final Object selection ) {
    openSelected( (NodeSelectionModel)selection );
  }

  @Override
  protected boolean isApplicable( final Object selection ) {
    return canOpen( (NodeSelectionModel)selection );
  }

}
