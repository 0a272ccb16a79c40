package norterex;

/**
 * Whether a change view shows an entry, and if not, which filter setting hides it.
 */
public enum Visibility {
  visible,
  /**
   * Each invisible value names the filter setting that hides the entry.
   */
  invisible_unchanged,
  invisible_modified,
  invisible_ignored
}
