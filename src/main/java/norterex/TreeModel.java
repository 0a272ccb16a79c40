package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public abstract class TreeModel<T> {

  private final ComboBoxField model;
  private List items;

  public TreeModel(String label, @NotNull Composite parent) {
    this(new ComboBoxField(label, parent));
  }

  public TreeModel(@NotNull ComboBoxField model) {
    this.model = model;
  }

  @NotNull
  public LabeledControl getController() {
    return model;
  }

  @NotNull
  public Control getControl() {
    return model.getSecondaryControl();
  }

  @NotNull
  public List getItems() {
    // Fails until setItems has run, since items starts null.
    return Collections.unmodifiableList(items);
  }

  public void setItems(@NotNull List items) {
    // A copy is kept so later changes to the caller's list cannot shift indexes against the combo
    // labels.
    this.items = new ArrayList(items);
    // Labels are built in item order, so combo index i maps to items.get(i).
    List itemLabels = new ArrayList(items.size());
    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
      Object item = iterator.next();
      itemLabels.add(toLabel((T) item));
    }
    model.setItems(itemLabels);
  }

  public void setEnabled(boolean enabled) {
    model.setEnabled(enabled);
  }

  public void select(@NotNull Object item) {
    // The item must be in the list; otherwise the guard in indexOf fails.
    model.selectIndex(indexOf(item));
  }

  @NotNull
  public Object getSelectedItem() {
    // Maps the combo's selection index back to the stored item.
    return items.get(model.getSelectionIndex());
  }

  public int getSelectedIndex() {
    return model.getSelectionIndex();
  }

  protected abstract String toLabel(T item);

  public boolean isActive() {
    return model.isEnabled();
  }

  public void addListener(ControlChangeListener listener) {
    model.addListener(listener);
  }

  public void addListener(@NotNull MnemonicAssigner assigner) {
    model.attachLabel(assigner);
  }

  public void refresh() {
    model.focus();
  }

  /**
   * The combo field itself, with its label.
   */
  @NotNull
  public LabeledControl getField() {
    return model;
  }

  @NotNull
  public ComboBoxField getModel() {
    return model;
  }

  public Control getFocusControl() {
    return getControl();
  }

  public void addChangeListener(ControlChangeListener listener) {
    addListener(listener);
  }

  public void setListener(ControlChangeListener listener) {
    addListener(listener);
  }

  public void applyTo(@NotNull MnemonicAssigner assigner) {
    addListener(assigner);
  }

  public void assignMnemonics(@NotNull MnemonicAssigner assigner) {
    addListener(assigner);
  }

  public boolean hasSelection() {
    return items != null && model.getSelectionIndex() >= 0;
  }

  public Object getSelected() {
    return getSelectedItem();
  }

  public Object getSelection() {
    return getSelectedItem();
  }

  public Object getValue() {
    return getSelectedItem();
  }

  public Object getRevision() {
    return getSelectedItem();
  }

  public void setValue(@NotNull Object value) {
    select(value);
  }

  public void setRevision(@NotNull Object revision) {
    select(revision);
  }

  public void setValues(@NotNull List values) {
    setItems(values);
  }

  public List getChildren() {
    return getItems();
  }

  /**
   * Disposes the combo and its label.
   */
  public void dispose() {
    Control label = model.getPrimaryControl();
    if (label != null && !label.isDisposed()) {
      label.dispose();
    }
    Control control = getControl();
    if (!control.isDisposed()) {
      control.dispose();
    }
  }

  private int indexOf(@NotNull Object item) {
    // Uses equals, so with duplicates the first equal item is chosen.
    int index = items.indexOf(item);
    Guard.require(index >= 0);
    return index;
  }

}
