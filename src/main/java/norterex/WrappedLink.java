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
     * The font and listener for the link that super() creates; createControl runs inside super(),
     * before the fields below are assigned, so it reads them from here.
     */
    private static final ThreadLocal<Object[]> CREATION_ARGS = new ThreadLocal<Object[]>();

    /**
     * The font and listener must reach createControl, which super() already calls.
     */
    WrappedLink(String text, int widthHint, int[] maxWidths, Composite parent, Font font, SelectionListener listener) {
        super(text, widthHint, maxWidths, withCreationArgs(parent, font, listener));
        CREATION_ARGS.remove();
        this.font = font;
        this.listener = listener;
    }

    private static Composite withCreationArgs(Composite parent, Font font, SelectionListener listener) {
        CREATION_ARGS.set(new Object[] {font, listener});
        return parent;
    }

    @Override
    protected Link createControl() {
        final Link link = new Link(this, SWT.NONE);
        final Object[] args = CREATION_ARGS.get();
        link.setFont((Font) args[0]);
        // The listener is added once, when the link is created.
        link.addSelectionListener((SelectionListener) args[1]);
        return link;
    }

    @Override
    protected void setContent(String text, Link control) {
        control.setText(text);
    }
}
