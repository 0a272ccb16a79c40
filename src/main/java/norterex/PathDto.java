package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The remote repository that a log view shows, by its path or URL as the filter stores it.
 */
public final class PathDto {
  @NotNull
  private final String path;

  public PathDto(@NotNull String path) {
    // The annotation does not stop a null at run time. The check keeps equals and hashCode free of
    // null paths.
    if (path == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.path = path;
  }

  @NotNull
  public String getPath() {
    return path;
  }

  @Override
  public boolean equals(Object o) {
    // Equal only when the path texts match exactly, so two spellings of the same remote count as
    // different.
    return o instanceof PathDto && path.equals(((PathDto) o).path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

  @Override
  public String toString() {
    return path;
  }
}
