package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The submodule entry selected in the changes view: the submodule root it stands for and the
 * state of its commit.
 */
public final class SelectionEntry
{
  private final SubmoduleRoot root;
  private final FileState commit;

  public SelectionEntry(@NotNull SubmoduleRoot root, FileState commit)
  {
    this.root = root;
    this.commit = commit;
  }

  /**
   * The state of the submodule's commit, UNINITIALIZED while it has not been checked out.
   */
  public FileState getCommit()
  {
    return commit;
  }

  /**
   * The submodule root; with required set it must be present.
   */
  public SubmoduleRoot getRoot(boolean required)
  {
    // With required set, a missing root fails inside Guard.requireNonNull instead of being
    // returned as null.
    return required ? Guard.requireNonNull(root) : root;
  }

  public GitRepositorySnapshot getRepository()
  {
    // Uses root directly, so a null root gives a NullPointerException.
    return root.getRepository();
  }
}
