package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A checkbox-style field; enablement is pushed to the button, and a change of the selection
 * notifies the registered listeners.
 */
public class CheckBoxField extends BaseControl {
  private final List changeListeners = new ArrayList();
  private final List activationListeners = new ArrayList();
  private final Button checkBox;
  private final Control control;
  private final String label;

  public CheckBoxField(String text, Composite parent) {
    this(text, LabelledComposite.createNoop(), parent);
  }

  public CheckBoxField(String text, Decorator compositeFactory, Composite parent) {
    if (text == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (compositeFactory == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (parent == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else {
      this.label = text;
      // Mnemonic characters in the label are escaped so the text is shown literally.
      this.checkBox = WidgetFactory.createCheckBox(MenuItemText.escapeMnemonics(text), compositeFactory.wrap(parent));
      attach(this, this.checkBox);
      this.control = compositeFactory.wrap(this.checkBox);
      this.checkBox.addSelectionListener(new CheckBoxSelectionListener(this));
    }
  }

  @Override
  public Control getPrimaryControl() {
    return null;
  }

  @Override
  public Control getSecondaryControl() {
    return this.checkBox;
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
  protected void onEnabledChanged() {
    this.checkBox.setEnabled(this.isEnabledState());
  }

  public void applyTo(MnemonicAssigner assigner) {
    if (assigner == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      assigner.addButton(this.checkBox);
    }
  }

  /**
   * Listeners registered here are told of each change of the selection.
   */
  void addListener(ChangeListener changeListener) {
    if (changeListener == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.changeListeners.add(changeListener);
    }
  }

  public void addChangeListener(ControlChangeListener listener) {
    addListener(listener);
  }

  /**
   * Listeners registered here are told when the field is activated, as when its page is shown.
   */
  void addListener(ActivationListener activationListener) {
    if (activationListener == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.activationListeners.add(activationListener);
  }

  @Override
  public void onActivate() {
    for (Iterator iterator = new ArrayList(this.activationListeners).iterator(); iterator.hasNext(); ) {
      ((ActivationListener) iterator.next()).activate(this);
    }
  }

  /**
   * Tells the listeners of a change of the selection, as a user click does.
   */
  public void notifyChanged() {
    fireChanged();
    for (Iterator iterator = new ArrayList(this.changeListeners).iterator(); iterator.hasNext(); ) {
      ((ChangeListener) iterator.next()).onChanged();
    }
  }

  public void setChecked(boolean checked) {
    setSelected(checked);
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
