package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A panel combining a label with a horizontal separator line.
 *
 */
public final class LabelPanel extends Composite {
    private final Label label;

    public LabelPanel(String text, @NotNull Composite parent) {
        super(parent, SWT.NONE);
        label = WidgetFactory.createTextLabel(text, this);

        final Label space = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);

        // Columns: 0 the label, 1 a gap, 2 a separator that fills the rest; there is one fixed
        // row.
        final GridHelper grider = new GridHelper(this);
        grider.leftColumnAlt();
        grider.leftSpacingWide();
        grider.stretchColumnAlt();
        grider.leftColumn();

        grider.placeControl(label, 0, 0);
        // The separator goes into column 2 of row 0.
        grider.placeControl(space, 0, 2, false, true, false, true);
    }

    @Override
    public String toString() {
        return label.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
    }
}
