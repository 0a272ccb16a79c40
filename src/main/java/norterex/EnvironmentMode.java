package norterex;

/**
 * The environment that Git processes of a repository run in; DEFAULT is the environment of the
 * application.
 */
public enum EnvironmentMode {
  /**
   * The only constant, so every mode stands for the application's environment.
   */
  DEFAULT
}
