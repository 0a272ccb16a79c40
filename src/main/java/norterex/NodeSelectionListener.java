package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the selected nodes of a tree change. Listeners that only care about a single selected
 * node implement onSelectionChanged; it is called when exactly one node is selected.
 */
public interface NodeSelectionListener extends SelectedItemsListener {

  default void onChanged(@NotNull Collection selection) {
    // An empty or multiple selection, or a single element that is no TreeNode, calls nothing.
    if (selection.size() == 1) {
      Object node = selection.iterator().next();
      if (node instanceof TreeNode) {
        onSelectionChanged((TreeNode) node);
      }
    }
  }

  default void onSelectionChanged(TreeNode node) {
  }
}
