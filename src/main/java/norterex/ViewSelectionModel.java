package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The selection of a window's views that its actions run on. The actions register here, and every
 * change of the selection refreshes them, so their enabled state follows it.
 */
abstract class ViewSelectionModel extends EnabledToggleSetting {
  @NotNull
  private final ProjectContextSource context;
  private final List actions = new ArrayList();

  protected ViewSelectionModel(@NotNull ProjectContextSource context) {
    this.context = context;
  }

  /**
   * The project of the window, as it shows it now.
   */
  @NotNull
  public ProjectContext getContext() {
    return context.getProjectContext();
  }

  /**
   * Registers action to be refreshed on every change, and refreshes it now.
   */
  public void register(@NotNull NodeAction action) {
    actions.add(action);
    // The action is refreshed at once, so it reflects the current selection before any change.
    action.refresh();
  }

  /**
   * Tells the registered actions that the selection changed.
   */
  @Override
  protected void notifyChanged() {
    // The base class's notification runs before the actions are refreshed.
    super.notifyChanged();
    // The loop runs over a copy, so an action that registers another during its refresh cannot
    // disturb the iteration.
    for (Object action : actions.toArray()) {
      ((NodeAction) action).refresh();
    }
  }
}
