package norterex;

/**
 * The pull options a pull dialog offers and remembers: whether to update and merge new heads after
 * pulling, and the source pulled from last.
 */
public interface PullConfigurable {
  boolean isUpdate();

  boolean isMergeNewHeads();

  /**
   * Both flags are always set together in one call.
   */
  void setUpdateAndMergeNewHeads(boolean update, boolean mergeNewHeads);

  String getLastPullFrom();

  void setLastPullFrom(String lastPullFrom);
}
