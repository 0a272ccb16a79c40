package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the change at the caret from the left or the right side into the other side of the
 * comparison. Enabled while the caret stands in a change.
 */
public final class TakeAction extends UiAction {
  private final DiffActions controller;
  private final boolean left;

  public TakeAction(@NotNull DiffActions controller, boolean left) {
    if (controller == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.controller = controller;
    this.left = left;
  }

  @Override
  protected boolean isEnabled() {
    // Both the base condition and the controller must allow taking the change from this side.
    return super.isEnabled() && this.controller.canTakeChange(this.left);
  }

  @Override
  protected void execute() {
    // The side flag is passed through unchanged; the controller does the work.
    this.controller.takeChange(this.left);
  }
}
