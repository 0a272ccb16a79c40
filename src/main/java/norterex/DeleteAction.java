package norterex;

import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;

final class DeleteAction extends NodeModelBase {

  private final ProjectTreePage model;
  private final Context context;

  public DeleteAction( final NodeSelectionModel selectionModel, final ProjectTreePage model, final Context context ) {
    super( selectionModel );
    if( model == null ) {
      throw new NullPointerException( "model" );
    }
    if( context == null ) {
      throw new NullPointerException( "context" );
    }
    this.model = model;
    this.context = context;
    setLabel( DialogStrings.getDeleteButtonText() );
    setKeyStroke( KeyStroke.getInstance( SWT.NONE, SWT.DEL ) );
    selectionModel.register( this );
  }


  ///////////////////
  // Tracked state

  protected boolean canDelete( final NodeSelectionModel selectionModel ) {
    // Every selected node must be deletable; one placeholder, sorted area or refused project
    // disables the whole action.
    if( selectionModel == null ) {
      throw new NullPointerException( "selectionModel" );
    }
    boolean result = true;
    List<ValueNode> nodes = selectionModel.getNodes();
    if( nodes.isEmpty() ) {
      result = false;
    } else {
      for( ValueNode node : nodes ) {
        ProjectTreeChild child = node.getValue();
        if( child == null ) {
          result = false;
          break;
        } else if( child.asDefault() != null ) {
          result = false;
          break;
        } else {
          // Groups are always deletable; projects only when the page allows it.
          ProjectTreeGroup group = child.asGroup();
          if( group == null ) {
            Project project = child.asEntry();
            if( project == null ) {
              result = false;
              break;
            }
            if( !this.model.canDeleteProject( project.getProject() ) ) {
              result = false;
              break;
            }
          }
        }
      }
    }
    return result;
  }


  ////////////////////////
  // Actual functionality

  protected void deleteSelected( final NodeSelectionModel selectionModel ) {
    if( selectionModel == null ) {
      throw new NullPointerException( "selectionModel" );
    }
    List<ValueNode> nodes = selectionModel.getNodes();
    String text = buildDeleteQuestion( nodes );
    String description = buildDeleteWarning( nodes );
    boolean doDelete = ConflictChecker.confirm( "Delete", text, description, "Delete", false, context );
    if( doDelete ) {
      ProjectTreeGroup currentGroup = model.getModel().getCurrentGroup();
      ProjectTreeChild toSelect = null;
      // A follow-up selection is only chosen for a single deleted node: the next sibling of a
      // project, or the first child of a group.
      if( nodes.size() == 1 ) {
        ValueNode selectedNode = nodes.get( 0 );
        if( selectedNode.requireValue().asEntry() != null ) {
          TreeNode parent = selectedNode.getParent();
          int index = parent.indexOf( selectedNode );
          Guard.require( index >= 0 );
          // No next sibling when the project is last, so nothing gets selected.
          if( index < parent.getChildCount() - 1 ) {
            TreeNode next = parent.getChild( index + 1 );
            if( next instanceof ValueNode ) {
              toSelect = ( (ValueNode)next ).getValue();
            }
          }
        } else if( selectedNode.requireValue().asGroup() != null ) {
          if( selectedNode.getChildCount() > 0 ) {
            // A deleted group's children move up into its place, so its first child stays visible
            // and is selected.
            toSelect = ( (ValueNode)selectedNode.getChild( 0 ) ).getValue();
          }
        }
      }
      for( ValueNode node : nodes ) {
        ProjectTreeChild child = node.requireValue();
        Guard.require( child.asDefault() == null, "can't delete insertion node" );
        AbstractProjectTreeNode parent = currentGroup.findParent( child );
        // A node with no parent in the current group was already removed, for example with an
        // earlier selected group, and is skipped.
        if( parent == null ) {
          continue;
        }
        SortedProjectList destination = parent.asDefault();
        if( destination != null ) {
          // Projects in the sorted area are handed back to the list rather than removed by index.
          destination.applyItem( Guard.requireNonNull( child.asEntry() ) );
        } else {
          ProjectTreeGroup parentGroup = Guard.requireNonNull( parent.asGroup() );
          // The index is taken before removal so the group's children are reinserted in order at
          // the group's old position, e.g. a group at index 2 with children A, B puts A at 2 and B
          // at 3.
          int index = parentGroup.getChildren().indexOf( child );
          parentGroup.removeChild( child );
          ProjectTreeGroup childGroup = child.asGroup();
          if( childGroup != null ) {
            for( ProjectTreeChild childChild : childGroup.getChildren() ) {
              parentGroup.addChild( childChild, index );
              index++;
            }
          }
        }
      }
      model.getModel().select( toSelect );
    }
  }

  /**
   * Builds the confirmation text; a single project is named, counts are used otherwise, and
   * projects come before groups.
   */
  private String buildDeleteQuestion( final List<ValueNode> nodes ) {
    int countProjects = 0;
    int countGroups = 0;
    String name = null;
    StringBuilder builder = new StringBuilder();
    for( ValueNode node : nodes ) {
      ProjectTreeChild child = node.requireValue();
      Project project = child.asEntry();
      if( project != null ) {
        countProjects++;
        if( name == null ) {
          name = project.getName();
        }
      } else if( child.asGroup() != null ) {
        countGroups++;
      } else {
        // Only projects and groups can reach here, since canDelete rejects everything else.
        throw new CheckFailedException( "unexpected node " + NodeFormatter.format( child ) );
      }
    }
    builder.append( "Are you sure to delete " );
    if( countProjects > 0 ) {
      if( countProjects == 1 ) {
        builder.append( "project '" ).append( name ).append( "'" );
      } else {
        builder.append( "the " ).append( countProjects ).append( " projects" );
      }
      if( countGroups > 0 ) {
        builder.append( " and " );
      }

    }
    if( countGroups > 0 ) {
      if( countGroups == 1 ) {
        builder.append( "the project group" );
      } else {
        builder.append( "the " ).append( countGroups ).append( " project groups" );

      }
    }
    builder.append( "?" );
    return builder.toString();
  }

  /**
   * Explains the effect per kind; a space joins both sentences when projects and groups are mixed.
   */
  private String buildDeleteWarning( final List<ValueNode> nodes ) {
    StringBuilder result = new StringBuilder();
    boolean deletingProjects = false;
    boolean deletingGroups = false;
    for( ValueNode node : nodes ) {
      ProjectTreeChild child = node.requireValue();
      if( child.asEntry() != null ) {
        deletingProjects = true;
      } else if( child.asGroup() != null ) {
        deletingGroups = true;
      } else {
        throw new CheckFailedException( "unexpected node " + NodeFormatter.format( child ) );
      }
    }
    if( deletingProjects ) {
      result.append( "Deleting a project does not delete any file belonging to the project." );
    }
    if( deletingProjects && deletingGroups ) {
      result.append( " " );
    }
    if( deletingGroups ) {
      result.append( "Deleting a project group moves contained projects one level up." );
    }
    return result.toString();
  }


  ////////////////////////
  // Standard extensions

  @Override
  protected void perform( final Object selection ) {
    deleteSelected( (NodeSelectionModel)selection );
  }

  @Override
  protected boolean isApplicable( final Object selection ) {
    return canDelete( (NodeSelectionModel)selection );
  }

}
