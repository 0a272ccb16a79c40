package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node of a tree shown in a tree viewer: its parent, its ordered children and an optional value.
 * Changes to the children and fireChanged are reported to the NodeChangeListeners registered on
 * the root, so the viewer showing the tree follows them.
 */
public class TreeNode {
  @Nullable
  private TreeNode parent;
  private final List children = new ArrayList();
  /**
   * Only the root's listeners are called. Listeners on a node that has a parent are not called for
   * changes.
   */
  private final List listeners = new ArrayList();
  @Nullable
  private Object value;

  @Nullable
  public TreeNode getParent() {
    return parent;
  }

  @NotNull
  public TreeNode getRoot() {
    TreeNode node = this;
    while (node.parent != null) {
      node = node.parent;
    }
    return node;
  }

  /**
   * The children in order, as a read-only list.
   */
  @NotNull
  public List getChildren() {
    return Collections.unmodifiableList(children);
  }

  public int getChildCount() {
    return children.size();
  }

  @NotNull
  public TreeNode getChild(int index) {
    return (TreeNode) children.get(index);
  }

  public boolean hasChildren() {
    return !children.isEmpty();
  }

  /**
   * The position of child among the children, or -1 when it is not one of them.
   */
  public int indexOf(TreeNode child) {
    return children.indexOf(child);
  }

  public void addChild(@NotNull TreeNode child) {
    // If child is already ours, it is removed before insertion, so the last index is one less.
    // Example: children [a, b]; addChild(a) inserts at 1, giving [b, a].
    addChild(child, children.size() - (children.contains(child) ? 1 : 0));
  }

  /**
   * Inserts child at index, first taking it from its old parent.
   */
  public void addChild(@NotNull TreeNode child, int index) {
    if (child == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // The old tree's listeners get onRemoved before onInserted fires here. index applies to the
    // list after that removal.
    if (child.parent != null) {
      child.parent.removeChild(child);
    }
    // index must lie in 0..size of the list after the removal, or IndexOutOfBoundsException is
    // thrown; by then child has already left its old parent.
    children.add(index, child);
    child.parent = this;
    // toArray takes a snapshot, so a listener may add or remove listeners during its callback. The
    // root is looked up after child is attached.
    for (Object listener : getRoot().listeners.toArray()) {
      ((NodeChangeListener) listener).onInserted(child, index);
    }
  }

  public boolean removeChild(@NotNull TreeNode child) {
    if (child == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // A node that is not a child is left alone and nothing is fired.
    if (!children.remove(child)) {
      return false;
    }
    child.parent = null;
    // onRemoved is given this node as the parent, because child.parent is already cleared.
    for (Object listener : getRoot().listeners.toArray()) {
      ((NodeChangeListener) listener).onRemoved(this, child);
    }
    return true;
  }

  public void removeAllChildren() {
    // Works on a copy because removeChild changes children; onRemoved fires once per child.
    for (Object child : children.toArray()) {
      removeChild((TreeNode) child);
    }
  }

  /**
   * Reports a change of this node's own content to the listeners of its tree.
   */
  public void fireChanged() {
    for (Object listener : getRoot().listeners.toArray()) {
      ((NodeChangeListener) listener).onUpdated(this);
    }
  }

  /**
   * Listens to the changes of the tree below this node; registered on the root of a tree.
   */
  public void addNodeChangeListener(@NotNull NodeChangeListener listener) {
    // The same listener can be added twice and is then called twice.
    listeners.add(listener);
  }

  public void removeNodeChangeListener(@NotNull NodeChangeListener listener) {
    // Removes one registration; a listener added twice stays registered once.
    listeners.remove(listener);
  }

  /**
   * 0 for a root, one more for each level below it.
   */
  public int getDepth() {
    int depth = 0;
    for (TreeNode node = parent; node != null; node = node.parent) {
      depth++;
    }
    return depth;
  }

  /**
   * The ancestors of this node, the root first and the parent last; the node itself is not
   * included.
   */
  @NotNull
  public List getPathFromRoot() {
    List path = new ArrayList();
    for (TreeNode node = parent; node != null; node = node.parent) {
      // Inserting at 0 turns the upward walk around. Example: a node at depth 3 gets a list of 3
      // nodes, the root first.
      path.add(0, node);
    }
    return path;
  }

  /**
   * All nodes below this one, depth first, each before its own children.
   */
  @NotNull
  public List getDescendants() {
    List result = new ArrayList();
    collectDescendants(result);
    return result;
  }

  private void collectDescendants(List result) {
    // Same order as TreeNodeIterator, without the start node.
    for (Object child : children) {
      result.add(child);
      ((TreeNode) child).collectDescendants(result);
    }
  }

  @Nullable
  public TreeNode getNextSibling() {
    if (parent == null) {
      return null;
    }
    // While parent is set, this node is among its children, so the index here is at least 0.
    int index = parent.indexOf(this) + 1;
    return index < parent.getChildCount() ? parent.getChild(index) : null;
  }

  @Nullable
  public TreeNode getPreviousSibling() {
    if (parent == null) {
      return null;
    }
    int index = parent.indexOf(this) - 1;
    return index >= 0 ? parent.getChild(index) : null;
  }

  /**
   * The value this node shows, typed as the caller expects it; null for nodes without one.
   */
  @SuppressWarnings("unchecked")
  public <T> T getValue() {
    // The cast is unchecked: a wrong T fails with ClassCastException where the caller uses the
    // value, not here.
    return (T) value;
  }

  protected void setNodeValue(@Nullable Object value) {
    this.value = value;
  }

  /**
   * A node that groups others, such as a directory in a file tree, rather than a changed file
   * (a ChangeItem).
   */
  public boolean isGroup() {
    // Every node that is not a ChangeItem counts as a group, roots included.
    return !(this instanceof ChangeItem);
  }

  /**
   * The path of the changed file that this node shows; only for nodes that are not groups.
   */
  public ProjectLocation getGraph() {
    // Throws ClassCastException on a group node.
    return ((ChangeItem) this).getPath();
  }
}
