package norterex;

/**
 * How an index entry differs from HEAD; an entry that does not differ has no change kind.
 */
public enum ChangeKind2 {
  added,
  intentToAdd,
  modified,
  removed
}
