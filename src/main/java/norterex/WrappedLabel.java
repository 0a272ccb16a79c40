package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class WrappedLabel extends WrappedControl<Label> {
    private static final ThreadLocal<Font> PENDING_FONT = new ThreadLocal<>();

    final Font font;

    /**
     * The fields read by createControl must be assigned before the super constructor runs.
     */
    WrappedLabel(String text, int widthHint, int[] maxWidths, Composite parent, Font font) {
        // handed on before super(), which already calls createControl()
        super(text, widthHint, maxWidths, handOnFont(parent, font));
        this.font = font;
    }

    /**
     * Keeps the font for createControl, which super() calls before the field is assigned.
     */
    private static Composite handOnFont(Composite parent, Font font) {
        PENDING_FONT.set(font);
        return parent;
    }

    @Override
    protected Label createControl() {
        // With SWT.WRAP the label breaks lines at the width hint set by WrappedControl.
        final Label label = new Label(this, SWT.WRAP);
        label.setFont(font != null ? font : PENDING_FONT.get());
        return label;
    }

    @Override
    protected void setContent(String text, Label control) {
        control.setText(text);
    }
}
