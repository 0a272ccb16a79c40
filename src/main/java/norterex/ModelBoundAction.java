package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action on the selection of a repository view, held in a {@link RepoModel}. The model updates
 * the action when its selection changes; the action is enabled while the subclass finds it
 * applicable, and runs on the model.
 */
public abstract class ModelBoundAction extends UiAction {
  @NotNull
  private final RepoModel model;

  protected ModelBoundAction(@NotNull RepoModel model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.model = model;
  }

  @NotNull
  protected final RepoModel getModel() {
    return model;
  }

  protected abstract boolean isApplicable(@NotNull RepoModel model);

  protected abstract void perform(@NotNull RepoModel model);

  @Override
  protected boolean isEnabled() {
    // isApplicable is not asked while the superclass reports the action disabled.
    return super.isEnabled() && isApplicable(model);
  }

  @Override
  protected void execute() {
    // Runs on the model bound at construction.
    perform(model);
  }
}
