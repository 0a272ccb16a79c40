package norterex;

/**
 * Fixed user-facing texts for the ignore dialog and its confirmation; the examples in quotes are
 * shown to the user as they stand.
 */
public class IgnoreMessages extends CommonTexts {
  public static String getIgnorePatternText() {
    return "Ignore as pattern (e.g. '*.obj')";
  }
  public static String getIgnoreExplicitText() {
    return "Ignore explicitly (e.g. 'Makefile')";
  }
  public static String getIgnoreDirectoryQuestion(String directoryName) {
    return "Do you want to ignore directory '" + directoryName + "'?";
  }
  public static String getGitignoreNote() {
    return "The directory name will be added to the .gitignore file. If the .gitignore file does not exist, it will be created.";
  }
  public static String getIgnoreLabel() {
    return "Ignore";
  }
}
