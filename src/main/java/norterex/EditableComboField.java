package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Editable combo whose text feeds value filtering; change notifications start only after apply.
 */
public class EditableComboField extends TextValueControl {
    private final Combo combo;

    public EditableComboField(String labelText, Composite parent) {
        super(labelText, parent);
        if (parent == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.combo = createCombo(parent);
        attachToControl(this, this.combo);
        // Despite the name, sets the combo width to 20 characters.
        setCaretPosition(20);
    }

    private static void attachToControl(EditableComboField field, Combo combo) {
        attach(field, combo);
    }

    /**
     * Starts the change notifications; see apply.
     */
    public void init() {
        apply();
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

    /**
     * A text change: refresh sees it first (PatternField takes the new pattern there), then the
     * listeners.
     */
    void notifyChanged() {
        refresh();
        fireChanged();
    }

    /**
     * Hands the label to the assigner, which gives it a mnemonic for the combo.
     */
    public void applyTheme(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    public void assignMnemonics(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    public void registerMnemonics(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    /**
     * The filtered text, or null when the field is empty.
     */
    public String getText() {
        return getValue();
    }

    /**
     * The filtered value, or null when nothing valid was entered.
     */
    public String getValidatedValue() {
        return getValue();
    }

    @Override
    public final void setText(String value) {
        SelectAllOnFocus.setComboTextAndSelect(value, this.combo);
    }

    @Override
    protected String getRawText() {
        return this.combo.getText();
    }

    public Combo getCombo() {
        Combo combo2 = this.combo;
        if (combo2 != null) {
            return combo2;
        }
        throw new IllegalStateException("@NotNull method must not return null");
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
    protected void installListeners() {
        this.combo.addModifyListener(new ComboTextChangeListener(this));
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    protected void updateState() {
        boolean mainEnabled = isEnabledState();
        if (this.label != null) {
            this.label.setEnabled(mainEnabled);
        }
        this.combo.setEnabled(mainEnabled);
    }

    /**
     * Selects the first equal item; if none matches, the value is typed in as free text.
     */
    public void selectItem(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        String[] items = this.combo.getItems();
        int length = items.length;
        int index = 0;
        while (index < length) {
            if (!Equality.areEqual(items[index], value)) {
                index++;
            } else {
                this.combo.select(index);
                return;
            }
        }
        this.combo.setText(value);
    }

    public void setCaretPosition(int position) {
        UiUtils.setComboWidthChars(position, this.combo);
    }

    /**
     * Replaces the items while keeping the text, or the first item when setFirst is set, and
     * restores the caret.
     */
    public void setItems(List<String> items, boolean setFirst) {
        if (items != null) {
            getBatch().begin();
            try {
                int oldCaret = this.combo.getCaretPosition();
                // The value is read before setItems, which can clear the text.
                String value = getValue();
                this.combo.setItems(items.toArray(new String[items.size()]));
                if (setFirst) {
                    // With setFirst and no items, the value is read again after setItems.
                    value = items.size() > 0 ? items.get(0) : getValue();
                }
                this.combo.setText(StringUtil.nullToEmpty(value));
                // The old caret is restored as an empty selection.
                this.combo.setSelection(new Point(oldCaret, oldCaret));
            } finally {
                getBatch().end();
            }
        } else {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    public void addItem(String value) {
        if (value != null) {
            this.combo.add(value);
            return;
        }
        throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    private Combo createCombo(Composite parent) {
        Combo combo2 = WidgetFactory.createCombo(parent);
        combo2.addFocusListener(SelectAllOnFocus.getInstance());
        return combo2;
    }

    @Override
    public Control getControl2() {
        return getCombo();
    }
}
