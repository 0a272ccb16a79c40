package norterex;

/**
 * How a Mercurial repository refreshes the given paths.
 */
public enum RefreshOptions {
  /**
   * The paths themselves and, for directories, their contents, as after a command changed them.
   */
  STANDARD
}
