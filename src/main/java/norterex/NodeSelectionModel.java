package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection of a tree view as the target of actions: actions registered here are re-evaluated
 * whenever the tree's selection changes.
 */
public final class NodeSelectionModel extends Model {
  private final NodeTreeView tree;

  public NodeSelectionModel( @NotNull final NodeTreeView tree ) {
    this.tree = tree;
    // Every selection change of the tree notifies this model, so registered actions follow the
    // selection.
    tree.addSelectionListener( selection -> notifyChanged() );
  }

  /**
   * The single selected node, or null when none or several are selected.
   */
  @Nullable
  @SuppressWarnings( "unchecked" )
  public <T extends TreeNode> T getSelectedNode() {
    // The cast is unchecked; asking for the wrong subtype fails with a ClassCastException where
    // the caller uses the result.
    return (T)tree.getSelectedNode();
  }

  /**
   * All selected nodes, in tree order.
   */
  @NotNull
  @SuppressWarnings( "unchecked" )
  public <T extends TreeNode> List<T> getNodes() {
    return (List<T>)tree.getSelectedNodes();
  }

  /**
   * Registers an action that follows the selection.
   */
  public void addListener( @NotNull final AbstractAction action ) {
    register( action );
  }
}
