package norterex;

/**
 * How a node below a repository root is shown: plain, modified, ignored or checked out.
 */
public enum EntryType {
  /**
   * A node shows in exactly one of these ways at a time.
   */
  PLAIN,
  MODIFIED,
  IGNORED,
  CHECKED_OUT
}
