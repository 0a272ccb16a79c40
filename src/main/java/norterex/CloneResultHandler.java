package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the clone source page in a wizard that wants a repository to clone from; the page reports
 * the chosen source back through the wizard's own callbacks.
 */
public interface CloneResultHandler {

  /**
   * @param canClone whether a Git repository may be chosen; SVN is offered when allowed
   */
  void onFinished(boolean canClone, @NotNull Wizard wizard);
}
