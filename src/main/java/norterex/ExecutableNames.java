package norterex;

/**
 * Labels of the executable fields.
 */
public final class ExecutableNames {
  public static String getGitName() {
    // Returns the same literal on every call.
    return "Git Executable";
  }
}
