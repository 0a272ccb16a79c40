package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

final class WrappedLink extends WrappedControl<Link> {
    final Font font;
    final SelectionListener listener;

    /**
     * The font and listener must be assigned before super(), because createControl needs both.
     */
    WrappedLink(String text, int widthHint, int[] maxWidths, Composite parent, Font font, SelectionListener listener) {
        // set before super(), which already calls createControl()
        this.font = font;
        this.listener = listener;
        super(text, widthHint, maxWidths, parent);
    }

    @Override
    protected Link createControl() {
        final Link link = new Link(this, SWT.NONE);
        link.setFont(font);
        // The listener is added once, when the link is created.
        link.addSelectionListener(listener);
        return link;
    }

    @Override
    protected void setContent(String text, Link control) {
        control.setText(text);
    }
}
