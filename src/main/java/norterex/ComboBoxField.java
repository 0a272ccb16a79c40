package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Read-only drop-down; any change notifies listeners.
 */
public class ComboBoxField extends LabeledControl {
    private final Combo combo;
    /**
     * Starts true; while false the combo stays disabled even if the field is enabled.
     */
    private boolean comboEnabled;

    public ComboBoxField(String labelText, Composite parent) {
        super(labelText, parent);
        this.comboEnabled = true;
        if (parent == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Style 2056 is passed to SWT as given.
        this.combo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
        attachToControl(this, this.combo);
        this.combo.addSelectionListener(new ComboSelectionListener(this));
    }

    private static void attachToControl(ComboBoxField field, Combo combo) {
        attach(field, combo);
    }

    /**
     * Changes made between begin and end are reported to the listeners once, at the end.
     */
    public OpenCloseGuard getBatch() {
        return getNotifier();
    }

    public void addChangeListener(ControlChangeListener listener) {
        addListener(listener);
    }

    void notifyChanged() {
        fireChanged();
    }

    @Override
    public Control getMainControl() {
        Combo combo2 = this.combo;
        if (combo2 != null) {
            return combo2;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    protected void updateState() {
        boolean mainEnabled = isEnabledState();
        // The label follows only the field state; the combo also needs comboEnabled.
        getMainControl().setEnabled(mainEnabled && this.comboEnabled);
        if (this.label != null) {
            this.label.setEnabled(mainEnabled);
        }
    }

    public int getItemCount() {
        return this.combo.getItemCount();
    }

    public int getSelectionIndex() {
        return this.combo.getSelectionIndex();
    }

    public String getSelectedText() {
        String text = this.combo.getText();
        if (text != null) {
            return text;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * Null means no items; the first item is selected when any exist. Batching groups the changes.
     */
    public void setItems(List<String> items) {
        getBatch().begin();
        try {
            if (items == null) {
                items = Collections.emptyList();
            }
            String[] itemsArray = items.toArray(new String[items.size()]);
            this.combo.setItems(itemsArray);
            if (itemsArray.length > 0) {
                this.combo.select(0);
            }
        } finally {
            getBatch().end();
        }
    }

    /**
     * Notifies even if the index did not change.
     */
    public void selectIndex(int index) {
        this.combo.select(index);
        notifyChanged();
    }

    public void setText(String text) {
        this.combo.setText(text);
        notifyChanged();
    }
}
