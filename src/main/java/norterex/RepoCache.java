package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens log requests on repositories; each request is closed by its caller.
 */
public interface RepoCache {
  /**
   * Opens a request on the given repository with the given index (access level); the caller
   * closes it.
   */
  @NotNull
  LogRequest open(@NotNull ProjectContext project, int index);
}
