package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps the laid-out items of a revision graph as rows and orders the refs of a node.
 */
interface RowFactory {
  /**
   * One row for each laid-out item.
   */
  RowContext wrap(Commit value);

  /**
   * The refs of the node in order, read through the given links.
   */
  List sortRefs(GraphItem revisionNode, @NotNull NodeLinks nodeLinks);
}
