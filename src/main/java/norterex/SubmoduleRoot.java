package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a submodule entry of the changes view lives: the repository that holds it and its path
 * there. The path is the root when the repository is the submodule itself, that is, once the
 * submodule is initialized.
 */
public final class SubmoduleRoot implements ProjectLocation
{
  @NotNull private final GitRepositorySnapshot repository;
  @NotNull private final VfsPath path;

  public SubmoduleRoot(@NotNull GitRepositorySnapshot repository, @NotNull VfsPath path)
  {
    this.repository = repository;
    this.path = path;
  }

  @NotNull
  public GitRepositorySnapshot getRepository()
  {
    return repository;
  }

  /**
   * The repository that holds the submodule.
   */
  @NotNull
  public ProjectContext getProjectContext()
  {
    // The same object as getRepository, seen as the context that holds the submodule.
    return repository;
  }

  @NotNull
  public VfsPath getPath()
  {
    return path;
  }

  /**
   * The path of the submodule in its repository; the repository's directory name for the root.
   */
  @NotNull
  public String getDisplayName()
  {
    // For the root of a repository in /work/app, this gives "app"; otherwise it gives the path,
    // such as "lib/ext".
    return path.isRoot() ? repository.getRootDir().getName() : path.getPath();
  }

  @Override
  public String toString()
  {
    // For example "/work/app:lib/ext"; for logs and debugging only.
    return repository.getRootDir() + ":" + path;
  }
}
