package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Brings the nodes of a tree in line with the values they show, keeping the nodes that still
 * stand for a value (and with them their expansion and selection) and only adding, moving and
 * removing what changed. The node adapter tells which values a node has as children and how
 * nodes and values match.
 */
final class TreeSynchronizer {

  private TreeSynchronizer() {
  }

  /**
   * Synchronizes the whole tree of the view; kept nodes are descended into, those without children
   * too, so a directory made since shows.
   */
  public static void merge(@NotNull NodeTreeView view, @NotNull NodeAdapter adapter) {
    merge(view, adapter, ExpandLevel.DEFAULT);
  }

  /**
   * As {@link #merge(NodeTreeView, NodeAdapter)}, with new nodes expanded or collapsed as the
   * level says.
   */
  public static void merge(@NotNull NodeTreeView view, @NotNull NodeAdapter adapter, @NotNull ExpandLevel expandLevel) {
    TreeNode root = view.getRootNode();
    if (root == null) {
      return;
    }
    sync(root, adapter.childrenOf(root), adapter, true, view, expandLevel, null, null);
  }

  /**
   * Makes the children of the node show the values, in their order.
   *
   * @param recursive   whether the children that were added or kept are synchronized too
   * @param view        the view whose new rows are expanded as expandLevel says, or null
   * @param expandLevel how new nodes start, or null for the view's own choice
   * @param added       collects the nodes that were added, or null
   * @param removed     collects the nodes that were removed, or null
   */
  public static void sync(@NotNull TreeNode node, @NotNull List values, @NotNull NodeAdapter adapter, boolean recursive,
                          @Nullable NodeTreeView view, @Nullable ExpandLevel expandLevel,
                          @Nullable List added, @Nullable List removed) {
    // A copy, because matched nodes are taken out of it while the node's own children move. What
    // is left at the end had no value and is removed.
    List remaining = new ArrayList(node.getChildren());
    List kept = new ArrayList();
    List created = new ArrayList();
    for (int index = 0; index < values.size(); index++) {
      Object value = values.get(index);
      // The first child in order with compareNodes == 0 wins. It leaves remaining, so no two
      // values claim the same node.
      TreeNode child = findMatch(remaining, value, adapter);
      if (child != null) {
        remaining.remove(child);
        kept.add(child);
        // A kept node is not replaced; when canSelect holds for it, it fires a change instead.
        if (adapter.canSelect(child, value)) {
          child.fireChanged();
        }
        // The children before index already show values 0 to index - 1, so a kept node out of
        // place moves to index. The count less one bounds it, as the node is already a child.
        if (node.indexOf(child) != index) {
          node.addChild(child, Math.min(index, node.getChildCount() - 1));
        }
      } else {
        child = adapter.getNode(value);
        // A new node adds a child, so index may equal the count; the node then goes at the end.
        node.addChild(child, Math.min(index, node.getChildCount()));
        created.add(child);
        if (added != null) {
          added.add(child);
        }
        // DEFAULT leaves the new row as the view makes it.
        if (view != null && expandLevel != null && expandLevel != ExpandLevel.DEFAULT) {
          view.setExpanded(child, expandLevel == ExpandLevel.EXPANDED);
        }
      }
    }
    // Runs only after all values are placed, so only the nodes that no value matched are dropped.
    for (Object child : remaining) {
      node.removeChild((TreeNode) child);
      if (removed != null) {
        removed.add(child);
      }
    }
    if (recursive) {
      // A kept node without children may have got some, as a directory made since.
      for (Object child : kept) {
        TreeNode keptNode = (TreeNode) child;
        sync(keptNode, adapter.childrenOf(keptNode), adapter, true, view, expandLevel, added, removed);
      }
      // A new node starts without children: it gets those of its value.
      for (Object child : created) {
        sync((TreeNode) child, adapter.childrenOf((TreeNode) child), adapter, true, view, expandLevel, added, removed);
      }
    }
  }

  @Nullable
  private static TreeNode findMatch(@NotNull List nodes, @NotNull Object value, @NotNull NodeAdapter adapter) {
    // A linear scan: a level of n children and m values costs up to n times m comparisons.
    for (Object node : nodes) {
      if (adapter.compareNodes((TreeNode) node, value) == 0) {
        return (TreeNode) node;
      }
    }
    return null;
  }
}
