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
   * Called by the model after each change; models that are settings are first asked of accepts.
   */
  public final void modelChanged(@NotNull Object source) {
    if (source instanceof EnabledToggleSetting && !accepts((EnabledToggleSetting) source)) {
      return;
    }
    update(source);
  }

  protected abstract boolean accepts(EnabledToggleSetting setting);

  protected abstract void update(Object property);
}
