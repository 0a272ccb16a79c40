package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Label that shows its full text as tooltip when it is narrower than its text.
 *
 */
public final class TruncatingLabel {
    /** Internal widget. */
    private final Label label;

    public TruncatingLabel(@NotNull Composite parent) {
        // The starting text of three dots is replaced by setText.
        label = new Label(parent, SWT.NONE);
        label.setText("...");
        // The size cache is set up before any resize listener is attached.
        LayoutUtils.cachePreferredSize(label);
        // The width changes on layout, so the tooltip is rechecked after every resize.
        label.addControlListener(new ResizeListener(this));
    }

    /** Expose internal control for external control layout. */
    public Control getControl() {
        return label;
    }

    /** Sets the text. Allows {@code null} text. */
    public void setText(String text) {
        if (text == null) text = "";
        label.setText(text);
        updateTooltip();
    }

    /** Shows the text as tooltip if the label is narrower than its preferred width. */
    void updateTooltip() {
        // This is the width needed to show the whole text.
        final Point size = LayoutUtils.computeDefaultSize(label);
        if (label.getSize().x < size.x)
            label.setToolTipText(label.getText());
        else
            label.setToolTipText(null);
    }
}
