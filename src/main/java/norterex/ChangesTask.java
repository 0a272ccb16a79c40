package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A task on what the changes view has selected: execute hands the selected repositories and the
 * selection to the subclass, and once the subclass has accepted them, brings the action that
 * started the task up to date.
 */
abstract class ChangesTask
{
  @NotNull
  protected final ChangesViewModel model;
  protected final ActionContext context;
  protected final ContextSource source;
  protected final UiAction callback;

  /**
   * Only model is checked for null; context, source and callback may be null.
   */
  protected ChangesTask(@NotNull ChangesViewModel model, ActionContext context, ContextSource source, UiAction callback) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.model = model;
    this.context = context;
    this.source = source;
    this.callback = callback;
  }

  /**
   * Works on the selected repositories; false where the selection does not suit the task.
   */
  protected abstract boolean
  selectionAccepted(@NotNull Set<GitRepositorySnapshot> context, @NotNull ChangesSelection selection);

  /**
   * Runs the task on a copy of the current selection, so that the selection may change while the
   * subclass works; returns whether the selection was accepted.
   */
  public final boolean
  execute() {
    // The LinkedHashSet copy keeps the model's iteration order. The cast is unchecked, so elements
    // of another type only fail once the subclass uses them.
    Set<GitRepositorySnapshot> repositories = new LinkedHashSet<GitRepositorySnapshot>((Set<GitRepositorySnapshot>) model.getSelectedBranches());
    // The model itself is handed over as the selection, so ChangesViewModel must implement
    // ChangesSelection.
    boolean accepted = selectionAccepted(repositories, model);
    // Without a callback, only the result is returned.
    if (accepted && callback != null) {
      callback.update();
    }
    return accepted;
  }
}
