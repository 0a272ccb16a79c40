package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * RowContext Factory.
 *
 */
public class CommitListProvider implements RowContextFactory {

  /**
   * Creates the row node for the commit.
   */
  public RowContext createRow(Commit commit) {
    return new CommitNode(commit);
  }

  public List filterCommits(CommitTreeNode entry,
                            @NotNull NodeLinks source) {
    return source.getLinks(entry);
  }
}
