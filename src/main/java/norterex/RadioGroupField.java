package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled group of radio buttons, one for each option value; exactly one option is selected.
 * Options can be allowed or not (setSelected): an option that is not allowed stays disabled.
 * Listeners are told of every change of the selected option.
 */
public class RadioGroupField extends LabeledControl {
    /**
     * shared is read only in layoutButtons; without it the label column gets no shared group.
     */
    private final boolean shared;
    private final EquivalenceStrategy equivalence;
    private final SharedGroup sharedGroup;
    private final Composite buttonPanel;
    private final RadioGroup group = new RadioGroup();
    private final List values = new ArrayList();
    private final List buttons = new ArrayList();
    /**
     * values, buttons and allowed are parallel lists: index i of each belongs to the same option.
     */
    private final List allowed = new ArrayList();

    public static RadioGroupField create(String label, @NotNull Composite parent) {
        return new RadioGroupField(label, false, EquivalenceStrategy.EQUALS, null, parent);
    }

    /**
     * The label column shares its width with the other lines of the group.
     */
    public static RadioGroupField create(String label, SharedGroup group, @NotNull Composite parent) {
        return new RadioGroupField(label, true, EquivalenceStrategy.EQUALS, group, parent);
    }

    protected RadioGroupField(String label, boolean shared, @NotNull EquivalenceStrategy equivalence, SharedGroup sharedGroup, @NotNull Composite parent) {
        super(label, parent);
        this.shared = shared;
        this.equivalence = equivalence;
        this.sharedGroup = sharedGroup;
        // The buttons get a panel of their own in the parent, with zero margins, one button per
        // row.
        this.buttonPanel = WidgetFactory.createComposite(parent);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        this.buttonPanel.setLayout(layout);
        attach(this, this.buttonPanel);
    }

    /**
     * Adds an option shown with the value's name (a Named's name, else its text).
     */
    public void addOption(Object value) {
        addOption(value instanceof Named ? ((Named) value).getName() : String.valueOf(value), value);
    }

    public void addOption(String text, Object value) {
        Button button = WidgetFactory.createRadioButton(text, group, buttonPanel);
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // SWT also sends a selection event to the radio button being deselected, with
                // getSelection false. Only the newly selected button fires.
                if (((Button) e.widget).getSelection()) {
                    fireChanged();
                }
            }
        });
        // Adds to all three lists together to keep the indexes aligned. A new option starts
        // allowed and follows the field's enabled state.
        values.add(value);
        buttons.add(button);
        allowed.add(Boolean.TRUE);
        button.setEnabled(isEnabledState());
    }

    public void selectFrom(Object value) {
        // Adds an option for the value and selects nothing.
        addOption(value);
    }

    /**
     * Selects the option of the value; a value without an option changes nothing.
     */
    public void select(Object value) {
        // indexOf returns the first match, so when equal values were added twice only the first
        // option is reached.
        int index = indexOf(value);
        if (index >= 0) {
            group.select((Button) buttons.get(index));
        }
    }

    /**
     * The value of the selected option, null when none is selected.
     */
    public Object getSelectedValue() {
        // Options are checked in the order they were added, and the first selected button wins.
        for (int i = 0; i < buttons.size(); i++) {
            if (((Button) buttons.get(i)).getSelection()) {
                return values.get(i);
            }
        }
        return null;
    }

    /**
     * Allows the option of the value or not; an option that is not allowed is disabled.
     */
    public void setSelected(Object value, boolean allow) {
        int index = indexOf(value);
        // The value must already have an option; Guard.require fails otherwise.
        Guard.require(index >= 0);
        allowed.set(index, Boolean.valueOf(allow));
        ((Button) buttons.get(index)).setEnabled(isEnabledState() && allow);
    }

    /**
     * Reports whether the option is allowed, not whether its button is selected. A value without
     * an option gives false.
     */
    public boolean isSelected(Object value) {
        int index = indexOf(value);
        return index >= 0 && ((Boolean) allowed.get(index)).booleanValue();
    }

    /**
     * Places the label beside the buttons in the parent composite.
     */
    public void layoutButtons() {
        GridHelper grid = new GridHelper(buttonPanel.getParent());
        // Without sharing, the label column is laid out on its own, even when a sharedGroup was
        // passed.
        grid.leftColumnAlt(0, shared ? sharedGroup : null);
        grid.leftSpacingWide();
        grid.stretchColumnAlt();
        grid.leftColumn();
        grid.placeWrapper(this, 0, 0);
    }

    /**
     * Lets the assigner give mnemonics to the label and the buttons.
     */
    @Override
    public void attachLabel(MnemonicAssigner assigner) {
        super.attachLabel(assigner);
        for (Object button : buttons) {
            assigner.addButton((Button) button);
        }
    }

    public void assignMnemonic(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    public void addTo(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    public void applyTo(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    public void addChangeListener(ControlChangeListener listener) {
        addListener(listener);
    }

    public void dispose() {
        // Checks isDisposed first, since SWT throws when a disposed widget is used again.
        if (!buttonPanel.isDisposed()) {
            buttonPanel.dispose();
        }
        if (label != null && !label.isDisposed()) {
            label.dispose();
        }
    }

    @Override
    public Control getMainControl() {
        return buttonPanel;
    }

    @Override
    protected void updateState() {
        boolean enabled = isEnabledState();
        if (label != null) {
            label.setEnabled(enabled);
        }
        // An option is enabled only while the field is enabled and the option is allowed.
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.get(i)).setEnabled(enabled && ((Boolean) allowed.get(i)).booleanValue());
        }
    }

    private int indexOf(Object value) {
        for (int i = 0; i < values.size(); i++) {
            // Matching goes through the equivalence strategy, which is EQUALS for both create
            // methods.
            if (equivalence.areEqual(values.get(i), value)) {
                return i;
            }
        }
        return -1;
    }
}
