package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A text value control paired with an action button. The value control follows enabledState; the
 * button is enabled only while the field is both enabled and available.
 */
public abstract class ActionField {
  private final ImageAction action;
  protected final TextValueControl valueControl;
  private boolean enabledState;
  private boolean available;

  protected abstract void runAction();

  protected ActionField(TextValueControl valueControl, Image image, String label, Composite parent) {
    if (valueControl == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (image == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (label == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (parent == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      this.enabledState = true;
      this.available = true;
      this.valueControl = valueControl;
      this.action = new ActionButton(this, image, label);
      this.action.createButton(parent);
    }
  }

  public boolean isEnabledState() {
    return this.enabledState;
  }

  /**
   * Repeating the current state is ignored, so widgets are updated only on a real change.
   */
  public void setEnabledState(boolean enabledState) {
    if (this.enabledState != enabledState) {
      this.enabledState = enabledState;
      this.notifyChanged();
    }
  }

  protected void setAvailable(boolean available) {
    if (this.available != available) {
      this.available = available;
      this.notifyChanged();
    }
  }

  public void setVisible(boolean visible) {
    this.valueControl.setVisible(visible);
    this.action.getButton().setVisible(visible);
  }

  public void setText(String text) {
    this.valueControl.setText(text);
  }

  public final void applyTo(MnemonicAssigner assigner) {
    this.valueControl.attachLabel(assigner);
    assigner.addButton(this.getButton());
  }

  public void refresh() {
    this.valueControl.refresh();
  }

  public final TextValueControl getValueControl() {
    return this.valueControl;
  }

  public final Button getButton() {
    Button button = this.action.getButton();
    if (button == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return button;
    }
  }

  public Control getControl() {
    return this.valueControl.getInputControl();
  }

  /**
   * The value control's own control, placed beside the button.
   */
  public Control getModel() {
    return this.valueControl.getControl2();
  }

  /**
   * A null value from the value control counts as unavailable.
   */
  public boolean isUnavailable() {
    return this.valueControl.getValue() == null;
  }

  public void reset() {
    this.valueControl.reset();
  }

  private void notifyChanged() {
    this.valueControl.setEnabled(this.enabledState);
    this.action.setEnabled(this.enabledState && this.available);
  }
}
