package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * A label with a value beside it that can be selected and copied but not edited.
 */
public final class LabeledValue extends LabeledControl {
    private final Text valueText;

    /**
     * The only way to make one; the constructor is private.
     */
    public static LabeledValue create(String label, @NotNull Composite parent) {
        return new LabeledValue(label, parent);
    }

    private LabeledValue(String label, @NotNull Composite parent) {
        super(label, parent);
        this.valueText = new Text(parent, SWT.READ_ONLY);
        attach(this, this.valueText);
    }

    public void setValue(String value) {
        // SWT's Text rejects a null text, so null is shown as an empty value.
        valueText.setText(value != null ? value : "");
    }

    @Override
    public Control getMainControl() {
        return valueText;
    }
}
