package norterex;

/**
 * Merge settings that are kept with a repository's settings.
 */
public interface MergeConfigurable {
  /**
   * Root settings of the log, stored with the repository's settings.
   */
  RootSettings getLogRootSettings();
}
