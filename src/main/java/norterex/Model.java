package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Observable state of a view. Actions registered with the model re-evaluate their enabled state
 * on every change, and observers are told of it; changes are reported by the subclass through
 * notifyChanged.
 */
public abstract class Model {
  private final List actions = new CopyOnWriteArrayList();
  private final List observers = new CopyOnWriteArrayList();

  /**
   * Registers an action whose enabled state depends on this model; it is re-evaluated at once and
   * after every change.
   */
  public final void register(@NotNull AbstractAction action) {
    if (action == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    actions.add(action);
    action.perform();
  }

  public final void unregister(@NotNull AbstractAction action) {
    actions.remove(action);
  }

  public final void addObserver(@NotNull ModelObserver observer) {
    if (observer == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    observers.add(observer);
  }

  public final void removeObserver(@NotNull ModelObserver observer) {
    observers.remove(observer);
  }

  /**
   * Brings the model up to date before an action runs on it: the registered actions and observers
   * see its current state.
   */
  public void update() {
    notifyChanged();
  }

  /**
   * Tells the registered actions and the observers that the model has changed.
   */
  protected void notifyChanged() {
    for (Object action : actions) {
      ((AbstractAction) action).perform();
    }
    for (Object observer : observers) {
      ((ModelObserver) observer).modelChanged(this);
    }
  }

  /** Same as {@link #notifyChanged()}, under the name some models use. */
  protected final void fireChanged() {
    notifyChanged();
  }
}
