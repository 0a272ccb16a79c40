package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A simple action that needs only a name to do things.
 */
public final class NamedCommand extends UiAction {

  private final String name;
  private final DockManager action;

  public NamedCommand (@NotNull String name, @NotNull DockManager action) {
    this.name = name;
    this.action = action;
  }

  @Override
  protected void execute () {
    // The name is used as the key of the item to focus.
    action.focusItem (name);
  }

}
