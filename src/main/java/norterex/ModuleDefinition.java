package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One submodule that a repository's .gitmodules file defines: its path in the work tree and the
 * URL it is cloned from, as written in the file.
 */
public class ModuleDefinition {
  @NotNull
  private final VfsPath path;
  private final String url;

  /**
   * Only the path is checked. url may be null and is kept exactly as written, not resolved.
   */
  public ModuleDefinition(@NotNull VfsPath path, String url) {
    if (path == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.path = path;
    this.url = url;
  }

  @NotNull
  public VfsPath getPath() {
    return path;
  }

  /**
   * The URL as configured, possibly relative to the URL of the owning repository.
   */
  public String getUrl() {
    return url;
  }

  @Override
  public String toString() {
    // A null URL prints as "null" inside the parentheses.
    return path + " (" + url + ")";
  }
}
