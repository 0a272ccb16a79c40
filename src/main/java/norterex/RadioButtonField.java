package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * One radio button of a RadioGroup as an editor: the group keeps exactly one of its buttons
 * selected, and each field tells its listeners when its own selection changed.
 */
final class RadioButtonField extends BaseControl implements ToggleField {
  private final RadioGroup group;
  private final java.util.List<ActivationListener> activationListeners = new java.util.ArrayList<>();
  private final Button button;
  private boolean lastSelected;

  public RadioButtonField(@NotNull String text, @NotNull RadioGroup group, @NotNull Composite parent) {
    // These checks make a null argument fail here, before it reaches the widget code.
    if (text == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (group == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (parent == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    this.group = group;
    // Mnemonic characters in the label are escaped so the text is shown literally.
    this.button = WidgetFactory.createRadioButton(MenuItemText.escapeMnemonics(text), group, parent);
    // Initial value for updateSelection, so only real changes are fired.
    this.lastSelected = this.button.getSelection();
    attach(this, this.button);
    // Through the group listener this field notices when another button takes the selection and
    // this one is cleared.
    group.addChangeListener(new ChangeListener() {
      public void onChanged() {
        updateSelection();
      }
    });
  }

  /**
   * Enables or disables all given fields at once.
   */
  public static void setAll(boolean enabled, RadioButtonField... fields) {
    for (int i = 0; i < fields.length; i++) {
      fields[i].setEnabled(enabled);
    }
  }

  @Override
  public Control getPrimaryControl() {
    // Null, since the field has no label of its own; the button serves as both the secondary and
    // the main control.
    return null;
  }

  @Override
  public Control getSecondaryControl() {
    return this.button;
  }

  @Override
  @NotNull
  public Control getControl() {
    return this.button;
  }

  @Override
  protected void onEnabledChanged() {
    this.button.setEnabled(isEnabled());
  }

  /**
   * Makes this button the selected one of its group; the others are deselected.
   */
  public void commit() {
    this.group.select(this.button);
    // updateSelection fires only if the selection actually changed, so reselecting a selected
    // button notifies no one.
    updateSelection();
  }

  public void select() {
    commit();
  }

  /**
   * Makes the button's selection the starting state of its group.
   */
  public void refresh() {
    // Same as commit(), so listeners are told only if the selection changes.
    commit();
  }

  public boolean isSelected() {
    return this.button.getSelection();
  }

  public boolean isChecked() {
    return isSelected();
  }

  /**
   * Checking selects this button in its group; unchecking only clears this button.
   */
  public void setChecked(boolean checked) {
    if (checked) {
      commit();
    } else if (this.button.getSelection()) {
      // Only this button is cleared; no other button of the group is selected in its place.
      this.button.setSelection(false);
      updateSelection();
    }
  }

  /**
   * The option can only be chosen while the condition holds.
   */
  public void setCondition(boolean condition) {
    setEnabled(condition);
  }

  public void addChangeListener(ControlChangeListener listener) {
    addListener(listener);
  }

  public void addListener(ChangeListener listener) {
    addListener((ControlChangeListener) editor -> listener.onChanged());
  }

  public void addListener(ActivationListener listener) {
    this.activationListeners.add(listener);
  }

  @Override
  public void onActivate() {
    // Iterates over a copy, so a listener can add listeners while activation runs.
    for (ActivationListener listener : new java.util.ArrayList<>(this.activationListeners)) {
      listener.activate(this);
    }
  }

  public boolean setFocus() {
    return this.button.setFocus();
  }

  public void applyTo(@NotNull MnemonicAssigner assigner) {
    if (assigner == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    assigner.addButton(this.button);
  }

  public void addListeners(@NotNull MnemonicAssigner assigner) {
    applyTo(assigner);
  }

  /**
   * The button's label takes part in the shared size of the group.
   */
  public void addLabel(@NotNull SizeGroup sizeGroup) {
    sizeGroup.add(this.button);
  }

  private void updateSelection() {
    boolean selected = this.button.getSelection();
    // Compares with the last seen state, so the group listener and commit together fire at most
    // once per change.
    if (selected != this.lastSelected) {
      this.lastSelected = selected;
      fireChanged();
    }
  }
}
