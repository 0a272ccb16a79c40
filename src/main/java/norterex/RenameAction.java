package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;

final class RenameAction extends NodeModelBase {

  private final TreeController model;
  private final ProjectTreePage page;
  private final Context context;

  public RenameAction(
    final NodeSelectionModel selectionModel,
    final TreeController model,
    final ProjectTreePage page,
    final Context context
  ) {
    super( selectionModel );
    if( model == null ) {
      throw new NullPointerException( "model" );
    }
    if( page == null ) {
      throw new NullPointerException( "page" );
    }
    if( context == null ) {
      throw new NullPointerException( "context" );
    }
    this.model = model;
    this.page = page;
    this.context = context;
    setLabel( ProjectActionLabels.renameLabel() );
    setKeyStroke( KeyStroke.getInstance( SWT.NONE, SWT.F2 ) );
    selectionModel.register( this );
  }


  ///////////////////
  // Tracked state

  protected boolean canRename( final NodeSelectionModel selectionModel ) {
    if( selectionModel == null ) {
      throw new NullPointerException( "selectionModel" );
    }
    boolean result;
    ValueNode selectedNode = selectionModel.getSelectedNode();
    if( selectedNode == null ) {
      result = false;
    } else {
      ProjectTreeChild child = selectedNode.getValue();
      if( child == null ) {
        result = false;
      } else {
        // Only projects and groups have names to edit.
        result = child.asEntry() != null || child.asGroup() != null;
      }
    }
    return result;
  }


  ////////////////////////
  // Actual functionality

  protected void renameSelected( final NodeSelectionModel selectionModel ) {
    if( selectionModel == null ) {
      throw new NullPointerException( "selectionModel" );
    }
    ValueNode node = Guard.requireNonNull( selectionModel.getSelectedNode() );
    ProjectTreeGroup group = node.requireValue().asGroup();
    // Groups and projects are handled separately because a project's name is stored on its item,
    // not on the tree entry.
    if( group != null ) {
      NameInputDialog dialog = new NameInputDialog(
        group.getName(),
        "Rename",
        "Rename group",
        "Enter the new name of the group.",
        "Name",
        "Rename",
        context
      );
      boolean doRename = dialog.openConfirm();
      if( doRename ) {
        group.setName( dialog.getName() );
        model.select( group );
      }
    } else {
      Project entry = node.requireValue().asEntry();
      if( entry != null ) {
        NameInputDialog dialog = new NameInputDialog(
          entry.getName(),
          "Rename",
          "Rename project",
          "Enter the new name of the project.",
          "Name",
          "Rename",
          context
        );
        boolean doRename = dialog.openConfirm();
        if( doRename ) {
          entry.getProject().setLabel( dialog.getName() );
          model.select( entry );
          // Renaming a project also reports it to the menu source so other views pick up the new
          // label.
          page.selectProject( entry.getProject() );
        }
      }
    }
  }


  ////////////////////////
  // Standard extensions

  @Override
  protected void perform( final Object selection ) {
    renameSelected( (NodeSelectionModel)selection );
  }

  @Override
  protected boolean isApplicable( final Object selection ) {
    return canRename( (NodeSelectionModel)selection );
  }

}
