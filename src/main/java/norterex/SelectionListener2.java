package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Told whenever the selection of a tree changes, with the nodes now selected.
 */
public interface SelectionListener2 {
  void onChanged(@NotNull Collection selection);
}
