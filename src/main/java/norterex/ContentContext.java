package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the contents of a changed file are read from: the repository whose head commit gives the
 * committed content, the working tree that holds the current file, and the file system options
 * for reading its kind and links.
 */
public interface ContentContext {
  /**
   * The repository whose head commit supplies the committed content; never null.
   */
  @NotNull
  LocalGitRepository getState();

  @NotNull
  ProjectContext getWorkingTree();

  @NotNull
  ProcessListener getFileSystem();
}
