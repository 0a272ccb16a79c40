package norterex;

/**
 * Wraps the selected node in a new group placed at the node's former position in its parent group.
 */
final class CreateGroupAction extends NodeModelBase {

  private final TreeController model;
  private final Context async;

  public CreateGroupAction( final NodeSelectionModel selectionModel, final TreeController model, final Context async ) {
    super( selectionModel );
    if( model == null ) {
      throw new NullPointerException( "model" );
    }
    if( async == null ) {
      throw new NullPointerException( "async" );
    }
    this.model = model;
    this.async = async;
    setLabel( ProjectActionLabels.createGroupLabel() );
    selectionModel.register( this );
  }


  ///////////////////
  // Tracked state

  protected boolean canCreateGroup( final NodeSelectionModel selectionModel ) {
    // Enabled only for a selected node with a value whose parent node holds a group, so top-level
    // nodes and nodes under the sorted area are excluded.
    if( selectionModel == null ) {
      throw new NullPointerException( "selectionModel" );
    }
    boolean result = true;
    ValueNode selectedNode = selectionModel.getSelectedNode();
    if( selectedNode == null ) {
      result = false;
    } else if( selectedNode.getValue() == null ) {
      result = false;
    } else {
      ValueNode parentNode = (ValueNode)selectedNode.getParent();
      if( parentNode == null ) {
        result = false;
      } else if( parentNode.requireValue().asGroup() == null ) {
        result = false;
      }
    }
    return result;
  }


  ////////////////////////
  // Actual functionality

  protected void createGroup( final NodeSelectionModel selectionModel ) {
    if( selectionModel == null ) {
      throw new NullPointerException( "selectionModel" );
    }
    String text = "Enter the group name";
    String description = "The selected item will be placed inside the new group.";
    String groupName = ProjectActionLabels.createGroupName();
    NameInputDialog dialog = new NameInputDialog( null, groupName, text, description, "Group Name", groupName, async );
    boolean doCreate = dialog.openConfirm();
    if( doCreate ) {
      String name = dialog.getName();
      ProjectTreeChild child = (ProjectTreeChild)( (ValueNode)selectionModel.getSelectedNode() ).getValue();
      // The parent is looked up in the model's current group, not taken from the tree node, so it
      // is the live group to edit.
      ProjectTreeGroup parent = model.getCurrentGroup().findParent( child ).asGroup();
      Guard.requireNonNull( parent );
      // The index is read before any change so the new group lands exactly where the child was.
      int index = parent.getChildren().indexOf( child );
      ProjectTreeGroup newGroup = ProjectTreeGroup.createNamed( name );
      // Insert the new group before removing the child; removing first would shift the index and
      // could leave the child in two places.
      parent.addChild( newGroup, index );
      parent.removeChild( child );
      newGroup.addChild( child, 0 );
      // Selecting the moved child keeps focus on the item the user acted on, now one level deeper.
      model.select( child );
    }
  }


  ////////////////////////
  // Standard extensions

  @Override
  protected void perform( final Object selection ) {
    createGroup( (NodeSelectionModel)selection );
  }

  @Override
  protected boolean isApplicable( final Object selection ) {
    return canCreateGroup( (NodeSelectionModel)selection );
  }

}
