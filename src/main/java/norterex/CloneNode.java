package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A project's place in the project tree that a clone goes into: the project it belongs to, a Git
 * project's context or a Mercurial project, and the window context that its dialogs open in.
 */
public interface CloneNode {

  /**
   * The project the node belongs to: a GitCloneProject for Git and SVN, an HgProject for Mercurial.
   */
  @NotNull
  Object getProject();

  /**
   * The context that dialogs for this node open in.
   */
  Context getContext();
}
