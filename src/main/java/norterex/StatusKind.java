package norterex;

/**
 * How the status scanner classifies an index entry against HEAD: unchanged, modified, added,
 * added with intent only, removed, or in conflict.
 */
public enum StatusKind {
  UNCHANGED,
  MODIFIED,
  ADDED,
  /**
   * Registered with intent to add: in the index without content yet.
   */
  INTENT_TO_ADD,
  REMOVED,
  CONFLICTED
}
