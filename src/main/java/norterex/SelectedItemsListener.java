package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Told whenever the selection of a tree changes, with the nodes now selected.
 */
public interface SelectedItemsListener {
  /**
   * Receives the whole current selection, not only the nodes that changed.
   */
  void onChanged(@NotNull Collection selection);
}
