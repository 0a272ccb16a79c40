package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the branch and tag entries of a commit row.
 *
 */
class CommitRefProvider implements RefEntryProvider, GraphModel {
  final CommitFilterView owner;
  CommitRefProvider(CommitFilterView owner) {
    this.owner = owner;
  }
  /**
   * Relies on the owner's ref source having been set before rows are shown.
   */
  public List getRefEntries(@NotNull RowContext entry) {
    return CommitFilterView.buildRefEntries((CommitNode) entry, owner.refSource);
  }

  public List getGroups(@NotNull RowContext row) {
    return getRefEntries(row);
  }
}
