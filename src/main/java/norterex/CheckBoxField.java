package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A checkbox-style field; enablement is pushed to the button by the ChangeTracker, which also
 * notifies registered listeners.
 */
public class CheckBoxField extends BaseControl {
  private final ChangeTracker tracker = new ChangeTracker();
  private final Button checkBox;
  private final Control control;
  private final String label;

  public CheckBoxField(String text, Composite parent) {
    if (text == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (parent == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this(text, DefaultCompositeFactory.defaultFactory(), parent);
  }

  public CheckBoxField(String text, CompositeFactory compositeFactory, Composite parent) {
    if (text == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (compositeFactory == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (parent == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else {
      this.label = text;
      // Mnemonic characters in the label are escaped so the text is shown literally.
      this.checkBox = WidgetFactory.createPushButton(MenuItemText.escapeMnemonics(text), compositeFactory.createComposite(parent));
      attachCheckBox(this, this.checkBox);
      this.control = compositeFactory.wrap(this.checkBox);
      this.checkBox.addSelectionListener(new CheckBoxSelectionListener(this));
    }
  }

  @Override
  public Control getRootControl() {
    return null;
  }

  @Override
  public Control getControl() {
    if (this.control == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return this.control;
    }
  }

  @Override
  protected void updateState() {
    this.tracker.track(this.checkBox, this.isEnabledState());
  }

  public void applyTo(MnemonicAssigner assigner) {
    if (assigner == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      assigner.addButton(this.checkBox);
    }
  }

  /**
   * Listeners registered here receive both change and activation callbacks from the tracker.
   */
  void addListener(ChangeListener changeListener) {
    if (changeListener == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.tracker.addListener(changeListener);
    }
  }

  public boolean isSelected() {
    return this.checkBox.getSelection();
  }

  /**
   * Listeners are notified only on a real change; a programmatic set fires the same notification
   * as a user click.
   */
  public void setSelected(boolean selected) {
    if (this.checkBox.getSelection() != selected) {
      this.checkBox.setSelection(selected);
      this.notifyChanged();
    }
  }
}
