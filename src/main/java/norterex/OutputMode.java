package norterex;

/**
 * Where the output of the Git processes of a repository goes; DEFAULT is the output handling of
 * the application.
 */
public enum OutputMode {
  /**
   * The only constant, so every repository uses the application's output handling.
   */
  DEFAULT
}
