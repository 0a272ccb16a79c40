package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class WrappedLabel extends WrappedControl<Label> {
    final Font font;

    /**
     * The fields read by createControl must be assigned before the super constructor runs.
     */
    WrappedLabel(String text, int widthHint, int[] maxWidths, Composite parent, Font font) {
        // set before super(), which already calls createControl()
        this.font = font;
        super(text, widthHint, maxWidths, parent);
    }

    @Override
    protected Label createControl() {
        // With SWT.WRAP the label breaks lines at the width hint set by WrappedControl.
        final Label label = new Label(this, SWT.WRAP);
        label.setFont(font);
        return label;
    }

    @Override
    protected void setContent(String text, Label control) {
        control.setText(text);
    }
}
