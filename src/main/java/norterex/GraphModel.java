package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the graph column shows beside each commit row: the groups of branch and tag refs, in
 * display order.
 */
public interface GraphModel {
  /**
   * The row must not be null, and the groups come back in display order.
   */
  List getGroups(@NotNull RowContext row);
}
