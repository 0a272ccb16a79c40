package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * An action shown as a push button with an image and the label as tooltip; the button follows the
 * action's enabled state. Subclasses implement runAction().
 */
abstract class ImageAction extends UiAction {
  private final String label;
  private Button button;

  protected ImageAction(@NotNull Image image, @NotNull String label) {
    this.label = label;
    setImage(image);
    setTooltip(label);
  }

  protected abstract void runAction();

  @Override
  protected final void execute() {
    runAction();
  }

  @NotNull
  public Button createButton(@NotNull Composite parent) {
    // Each call makes a new button and replaces the stored one; only the latest follows
    // setEnabled.
    this.button = new Button(parent, SWT.PUSH);
    this.button.setImage(getImage());
    this.button.setToolTipText(this.label);
    // The button may be made after setEnabled was called, so it starts from the current state.
    this.button.setEnabled(isEnabled());
    this.button.addSelectionListener(getSelectionListener());
    return this.button;
  }

  public Button getButton() {
    return this.button;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // A disposed button is skipped, since SWT throws when a disposed widget is used.
    if (this.button != null && !this.button.isDisposed()) {
      this.button.setEnabled(isEnabled());
    }
  }
}
