package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Clones a repository into a project that is already open, asking the user for the source.
 */
public interface CloneCallback {

  /**
   * Clones into the given Git project.
   */
  void onCloned(@NotNull GitCloneProject node, File target, GitProject into, @NotNull Context context);

  /**
   * Clones into the given Mercurial project.
   */
  void cloneRepository(@NotNull HgProject repository, File target, GitCloneHolder into, @NotNull Context context);
}
