package norterex;

import org.jetbrains.annotations.NotNull;

final class LocationColumn extends ComparingProvider {
  public LocationColumn() {
    super("Location");
  }

  /**
   * Null when the row has no commit data; otherwise the path in platform form.
   */
  public String getLocation(@NotNull CommitNode row) {
    LogEntry commitData = row.nodeData().getCommitData();
    return commitData == null ? null : PathUtils.toPlatformPath(commitData.getPath());
  }

  @Override
  public String getTextOrNull(Object value) {
    return getLocation((CommitNode) value);
  }
}
