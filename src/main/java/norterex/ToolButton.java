package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public abstract class ToolButton {

  private final UiAction action;

  private Button button;

  public ToolButton(@NotNull Image image, @NotNull String tooltip) {
    // The action is bound back to this button, so triggering it calls onAction.
    action = new ButtonActionBinding(this);
    action.setImage(image);
    action.setText(tooltip);
  }

  public final void setActive(boolean active) {
    action.setEnabledState(active);
  }

  /**
   * Valid only after createButton; the field is unset before that.
   */
  @NotNull
  public final Button getButton() {
    Button button = this.button;
    return button;
  }

  @NotNull
  public Button createButton(@NotNull Composite parent) {
    // Each call makes a new toggle button and replaces the stored reference.
    this.button = ButtonFactory.createToggleButton(action, parent);
    return button;
  }

  protected abstract void onAction();

}
