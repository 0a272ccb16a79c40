package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Returns Commit's Info.
 */
class CommitInfoProvider implements ValueMapper {
  final CommitFilterView owner;
  CommitInfoProvider(CommitFilterView owner) {
    this.owner = owner;
  }
  /**
   * Null when the row has no commit data.
   */
  public CommitDetails getCommitInfo(@NotNull CommitNode row) {
    LogEntry data = row.commit();
    return data != null ? data.getInfo() : null;
  }

  public Object map(Object value) {
    return getCommitInfo((CommitNode) value);
  }
}
