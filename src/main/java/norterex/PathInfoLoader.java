package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the per-path info of the SVN refs of a Git repository for the branch view.
 */
final class PathInfoLoader {

  private PathInfoLoader() {
  }

  /**
   * Imports the refs of the repository, limited to the given type (all types for null), and
   * records one entry per path.
   */
  @NotNull
  public static PathInfoMap readRepository(@NotNull LocalGitRepository repository, RepositoryType type) throws OperationException {
    // A VcsException from opening or reading is wrapped, so callers handle only
    // OperationException.
    try {
      GitSvnRepository storage = GitSvnRepository.open(repository.getRoot(), ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
      return PathInfoMap.build(storage, type, OperationProgressListener.NONE);
    } catch (VcsException e) {
      throw new OperationException(e);
    }
  }
}
