package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Holds an optional label created before the main control.
 */
public abstract class LabeledControl extends BaseControl {
    protected final Label label;
    private String labelText;

    /**
     * The main control, which the label names.
     */
    public abstract Control getMainControl();

    protected LabeledControl(String labelText, Composite parent) {
        Fonts.init();
        this.labelText = labelText;
        // A null label text means no label widget.
        this.label = this.labelText != null ? LabelFactory.create(this.labelText, this, parent) : null;
    }

    /**
     * The label, or the main control when there is no label.
     */
    @Override
    public final Control getControl() {
        Label label2 = this.label;
        if (label2 != null) {
            return label2;
        }
        return getMainControl();
    }

    /**
     * Label and main control are always shown or hidden together.
     */
    @Override
    public void setVisibleState(boolean visible) {
        setLabelAndControlVisible(visible);
    }

    public void setLabelAndControlVisible(boolean visible) {
        if (this.label != null) {
            this.label.setVisible(visible);
        }
        getMainControl().setVisible(visible);
    }

    protected void updateState() {
        boolean mainEnabled = isEnabledState();
        getMainControl().setEnabled(mainEnabled);
        if (this.label != null) {
            this.label.setEnabled(mainEnabled);
        }
    }

    /**
     * Passes the label on even when it is null.
     */
    public void attachLabel(MnemonicAssigner assigner) {
        if (assigner == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        assigner.addLabel(this.label);
    }

    /**
     * The label, null when there is none.
     */
    @Override
    public Control getPrimaryControl() {
        return this.label;
    }

    @Override
    public Control getSecondaryControl() {
        return getMainControl();
    }

    @Override
    protected void onEnabledChanged() {
        updateState();
    }

    /**
     * The control placed in the cell after the label's.
     */
    public Control getField() {
        return getMainControl();
    }

    /**
     * A multi-line field takes the height of its cell; a single-line one keeps its own.
     */
    public boolean isFillVertical() {
        return (getMainControl().getStyle() & SWT.MULTI) != 0;
    }

    public final String getLabelText() {
        return this.labelText;
    }

    /**
     * Whether the main control can take the focus: only while the field is enabled.
     */
    public boolean isFocusable() {
        return isEnabledState();
    }
}
