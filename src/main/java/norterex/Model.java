package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Observable state of a view. Actions registered with the model re-evaluate their enabled state
 * on every change, which the subclass reports through notifyChanged.
 */
public abstract class Model {
  /**
   * Copy-on-write lets an action register during an update without a
   * ConcurrentModificationException; that update walks the list as it was when it began.
   */
  private final List actions = new CopyOnWriteArrayList();

  /**
   * Registers an action whose enabled state depends on this model; it is re-evaluated after every
   * change.
   */
  public final void register(@NotNull AbstractAction action) {
    // A null action is rejected at once, so update never meets a null entry.
    if (action == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    actions.add(action);
  }

  /**
   * Brings the registered actions up to date with the model before an action runs on it.
   */
  public void update() {
    // Every registered action runs, in the order of registration.
    for (Object action : actions) {
      ((AbstractAction) action).perform();
    }
  }

  /**
   * Tells the registered actions that the model has changed.
   */
  protected void notifyChanged() {
    update();
  }

  /** Same as {@link #notifyChanged()}, under the name some models use. */
  protected final void fireChanged() {
    notifyChanged();
  }
}
