package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The selection of a window's views that its actions run on. The actions register here, and every
 * change of the selection refreshes them, so their enabled state follows it.
 */
abstract class ViewSelectionModel {
  @NotNull
  private final LogContext context;
  private final List actions = new ArrayList();

  protected ViewSelectionModel(@NotNull LogContext context) {
    this.context = context;
  }

  @NotNull
  public LogContext getContext() {
    return context;
  }

  /**
   * Registers action to be refreshed on every change, and refreshes it now.
   */
  public void register(@NotNull NodeAction action) {
    actions.add(action);
    action.refresh();
  }

  /**
   * Tells the registered actions that the selection changed.
   */
  public void fireChanged() {
    for (Object action : actions.toArray()) {
      ((NodeAction) action).refresh();
    }
  }
}
