package norterex;

/**
 * A filter of a file chooser: the name shown to the user and the semicolon-separated glob
 * patterns of the files it lists, such as "*.patch;*.diff".
 */
public final class FileFilter {
  private final String name;
  private final String patterns;

  public FileFilter(String name, String patterns) {
    if (patterns == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    // The name may be null; getName then shows the patterns instead.
    this.name = name;
    this.patterns = patterns;
  }

  /**
   * A filter from a named pattern list, its value being the name and its key the patterns.
   */
  public static FileFilter of(PathList list) {
    // The list's value becomes the shown name and its key the patterns, not the other way round.
    return new FileFilter(list.getValue(), list.getKey());
  }

  /**
   * The name shown to the user; the patterns when there is no name.
   */
  public String getName() {
    return name != null ? name : patterns;
  }

  public String getPatterns() {
    return patterns;
  }

  @Override
  public String toString() {
    return getName();
  }
}
