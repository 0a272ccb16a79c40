package norterex;

/**
 * How an index entry differs from HEAD; an entry that does not differ has no change kind.
 */
public enum IndexChangeKind {
  added,
  /**
   * Known to the index but without content; shown as added, yet isStaged counts it as not staged.
   */
  intentToAdd,
  modified,
  removed
}
