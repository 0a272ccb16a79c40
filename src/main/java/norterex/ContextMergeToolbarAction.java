package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The toolbar button of the merge of the selected repository's two branch heads.
 */
final class ContextMergeToolbarAction extends ContextMergeAction {

  /**
   * Same applicability and merge as the menu action; only the class differs.
   */
  ContextMergeToolbarAction(@NotNull final RepoModel model, @NotNull final RepoServices services) {
    super(model, services);
  }
}
