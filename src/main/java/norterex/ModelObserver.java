package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Observer of one model: when the model changes and the subclass accepts its state, update runs
 * with the model.
 */
public abstract class ModelObserver {
  @NotNull
  private final Object model;

  protected ModelObserver(@NotNull Object model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.model = model;
  }

  @NotNull
  public final Object getModel() {
    return model;
  }

  /**
   * Called by the model after each change; update runs only when the subclass accepts the model's
   * state.
   */
  public final void modelChanged(@NotNull Object source) {
    // The source passed in is checked, not the model stored at construction.
    if (!accepts(source)) {
      return;
    }
    // update receives that same source.
    update(source);
  }

  protected abstract boolean accepts(Object model);

  protected abstract void update(Object property);
}
