package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The toolbar button that shows the revision tree of the selected repository.
 */
final class ContextTreeToolbarAction extends ContextTreeAction {

  /**
   * All behaviour comes from ContextTreeAction; this type only names the toolbar variant.
   */
  ContextTreeToolbarAction(@NotNull final RepoModel model, @NotNull final RepoServices services) {
    super(model, services);
  }
}
