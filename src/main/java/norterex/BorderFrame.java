package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps a single child in a composite laid out as a 3x3 grid, so a thin margin of the given
 * separator width surrounds the child.
 */
public class BorderFrame {

    //#####
    // Fields
    //#####

    final Composite composite;
    /**
     * Grid whose middle fill cell receives the child in applyPadding.
     */
    private final GridHelper borderLayout;
    /**
     * Index of the fill row returned by addFillRow, used as the child's row in applyPadding.
     */
    private final int padding;

    //#####
    // Public
    //#####

    public static BorderFrame create(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // A plain frame on every platform, with one-pixel margins and a top row.
        return new BorderFrame(parent, 1, true);
    }

    public static BorderFrame createFramed(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // On Windows the margin is two pixels wide and a rectangle is painted inside it; other
        // platforms get the plain frame.
        if (Platform.isWindows()) {
            BorderFrame frame = createWithListener(parent);
            if (frame != null) {
                return frame;
            }
        } else {
            return new BorderFrame(parent, 1, true);
        }
        // Only reached if createWithListener returned null, which its shown code never does.
        throw new IllegalStateException("@NotNull method must not return null");
    }

    public static BorderFrame createChecked(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (Platform.isWindows()) {
            BorderFrame frame = createWithListener(parent);
            if (frame != null) {
                return frame;
            }
        } else if (Platform.isMac()) {
            // On Mac the top separator row is left out, so the child touches the top edge.
            return new BorderFrame(parent, 1, false);
        } else {
            return new BorderFrame(parent, 1, true);
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    //#####
    // Constructors
    //#####

    private BorderFrame(@NotNull Composite parent, int separator, boolean useColor) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        Composite parentComposite = WidgetFactory.createComposite(parent);
        composite = parentComposite;
        composite.setData("miratra.border", Boolean.FALSE);
        // The background shows through the margin cells around the child.
        composite.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));

        borderLayout = new GridHelper(composite);
        // Left margin column, then the fill column for the child, then (below) the right margin
        // column.
        borderLayout.leftColumnAlt(separator);
        borderLayout.stretchColumnAlt();

        final GridHelper borderLayout = this.borderLayout;
        borderLayout.leftColumnAlt(separator);
        // Despite its name, useColor only decides whether a top margin row exists; without it the
        // fill row is the first row.
        if (useColor) {
            borderLayout.leftColumnAt(separator);
        }
        // Captured here because the index depends on whether the top row was added.
        padding = borderLayout.stretchColumn();
        borderLayout.leftColumnAt(separator);
    }

    //#####
    // Implementation
    //#####

    public Composite getComposite() {
        Composite composite = this.composite;
        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return composite;
    }

    /**
     * Precondition: exactly one child has already been created in the composite, otherwise Guard
     * fails. That child is placed in the fill cell.
     */
    public Composite applyPadding() {
        Control[] children = composite.getChildren();
        Guard.requireEqual(children.length, 1);
        borderLayout.placeControl(children[0], padding, 1);

        Composite composite = this.composite;
        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return composite;
    }

    //###########
    // Internals
    //###########

    private static BorderFrame createWithListener(@NotNull Composite parent) {
        // Two-pixel margins leave room for the rectangle drawn by the paint listener.
        final BorderFrame frame = new BorderFrame(parent, 2, true);
        Listener listener = new BorderPaintListener(frame);
        frame.composite.addListener(SWT.Paint, listener);
        return frame;
    }
}
