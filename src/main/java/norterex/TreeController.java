package norterex;

import java.util.Iterator;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the groups and projects of a project tree in a tree view. Each entry of the project tree
 * becomes a ValueNode holding it; select rebuilds the nodes from the project tree, so edits made
 * on the project tree show up, and then selects the node of an entry.
 */
public class TreeController {
  @NotNull
  private final ProjectLabelProvider labelProvider;
  private final boolean multiSelect;
  private TreeHost tree;
  private NodeSelectionModel treeHelper;
  @Nullable
  private ProjectTreeGroup currentGroup;

  /**
   * A null label provider throws NullPointerException.
   */
  public TreeController( @NotNull final ProjectLabelProvider labelProvider, final boolean multiSelect ) {
    if( labelProvider == null ) {
      throw new NullPointerException( "labelProvider" );
    }
    this.labelProvider = labelProvider;
    this.multiSelect = multiSelect;
  }

  @NotNull
  public Control createControl( @NotNull final Point size, @NotNull final Composite parent ) {
    // Single selection unless multiSelect is set. Hiding the root makes the top group's children
    // show as the top level.
    tree = TreeHost.create( parent, !multiSelect, size, labelProvider );
    tree.setRootVisible( false );
    // Both the tree and its selection model are replaced if createControl runs again.
    treeHelper = new NodeSelectionModel( tree );
    return tree.getControl();
  }

  public TreeHost getTree() {
    return tree;
  }

  /**
   * The selection of the tree, for the actions that work on it.
   */
  public NodeSelectionModel getTreeHelper() {
    return treeHelper;
  }

  /**
   * Shows the groups and projects of model; the tree keeps showing them after model is let go.
   */
  public void setModel( @NotNull final ProjectTree model ) {
    if( model == null ) {
      throw new NullPointerException( "model" );
    }
    // Only the top group is kept. rebuild reads its children again on every select.
    currentGroup = model.getTree();
    // Before createControl this shows nothing; the group appears on the first select after the
    // control exists.
    rebuild();
  }

  /**
   * The top group of the project tree shown.
   */
  public ProjectTreeGroup getCurrentGroup() {
    return currentGroup;
  }

  /**
   * Shows the project tree as it is now and selects the node of child, when it is shown.
   */
  public void select( @Nullable final ProjectTreeChild child ) {
    // Rebuilding replaces every node, so nodes from an earlier tree must not be used to select.
    ValueNode root = rebuild();
    if( root == null || child == null ) {
      return;
    }
    // Matches by identity; the first match in depth-first order is selected. If child is not
    // shown, the selection is left unchanged.
    for( Iterator iterator = new TreeNodeIterator( root ); iterator.hasNext(); ) {
      ValueNode node = (ValueNode)iterator.next();
      if( node.getValue() == child ) {
        tree.setSelection( node );
        return;
      }
    }
  }

  @Nullable
  private ValueNode rebuild() {
    if( tree == null || currentGroup == null ) {
      return null;
    }
    ValueNode root = createNode( currentGroup );
    tree.setInput( root );
    tree.getViewer().expandAll();
    return root;
  }

  /**
   * Recurses once per level. Only AbstractProjectTreeNode children are descended; any other child
   * becomes a leaf.
   */
  private static ValueNode createNode( final ProjectTreeChild child ) {
    ValueNode node = new ValueNode( child );
    if( child instanceof AbstractProjectTreeNode ) {
      // Each child must be a ProjectTreeChild; any other type fails with ClassCastException.
      for( Object grandChild : ( (AbstractProjectTreeNode)child ).getChildren() ) {
        node.addChild( createNode( (ProjectTreeChild)grandChild ) );
      }
    }
    return node;
  }
}
