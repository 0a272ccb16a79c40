package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the rows of a commit graph: one row per laid-out item, and the nodes each node links to.
 */
public interface RowContextFactory {
  /**
   * One row for each laid-out commit.
   */
  RowContext createRow(Commit commit);

  /**
   * The nodes the entry links to, read through the given links.
   */
  List filterCommits(CommitTreeNode entry, @NotNull NodeLinks source);
}
