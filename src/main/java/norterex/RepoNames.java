package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Proposes the directory name of a clone from where it is cloned from: the last segment of the
 * path or URL, without a ".git" or ".hg" suffix; for an SVN layout the segment above "trunk".
 * Null when no name can be made out.
 */
public final class RepoNames {
  private RepoNames() {
  }

  @Nullable
  public static String getRepoName(@Nullable RepoPath path) {
    return path != null ? nameOf(path.getPath(false)) : null;
  }

  @Nullable
  public static String getRepoName(@Nullable File file) {
    return file != null ? nameOf(file.getPath()) : null;
  }

  @Nullable
  public static String getRepoNameOf(@Nullable RefTypes layout) {
    if (layout == null || layout.getPrimary() == null) {
      return null;
    }
    return nameOf(layout.getPrimary().toString());
  }

  /**
   * For example "https://host/scm/project.git/" gives "project", "svn://host/repo/trunk" gives
   * "repo" and "C:\work\lib\.hg" gives "lib".
   */
  @Nullable
  static String nameOf(@Nullable String location) {
    if (location == null) {
      return null;
    }
    String path = location.replace('\\', '/');
    // The query is dropped first, so slashes inside it do not count as segments.
    int query = path.indexOf('?');
    if (query >= 0) {
      path = path.substring(0, query);
    }
    String name = null;
    // Each round moves up one segment. If every segment is skipped the path empties and name stays
    // null, as for "/trunk".
    while (path.length() > 0) {
      // Trailing slashes would otherwise leave an empty last segment.
      while (path.endsWith("/")) {
        path = path.substring(0, path.length() - 1);
      }
      int slash = path.lastIndexOf('/');
      name = slash >= 0 ? path.substring(slash + 1) : path;
      path = slash >= 0 ? path.substring(0, slash) : "";
      // Administrative directories and the SVN trunk name the directory above them.
      if (name.equals(".git") || name.equals(".hg") || name.equalsIgnoreCase("trunk")) {
        name = null;
        continue;
      }
      break;
    }
    if (name == null) {
      return null;
    }
    // "host:project.git" style remotes keep only what follows the colon.
    int colon = name.lastIndexOf(':');
    if (colon >= 0) {
      // For example "git@host:project.git" keeps "project.git", and the suffix check below removes
      // ".git".
      name = name.substring(colon + 1);
    }
    if (name.endsWith(".git") || name.endsWith(".hg")) {
      // Cuts at the last dot, which the suffix check guarantees is where the suffix starts.
      name = name.substring(0, name.lastIndexOf('.'));
    }
    // A name that was only a suffix ends up empty: "host:.git" becomes ".git", then "", and gives
    // null.
    return name.length() > 0 ? name : null;
  }
}
