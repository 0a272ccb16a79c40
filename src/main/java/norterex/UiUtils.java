package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for widgets on the SWT thread: focus, clipboard, key strokes, and the geometry of
 * shells on the monitors of the display.
 */
public final class UiUtils {

    private UiUtils() {
    }

    // Focus

    /**
     * The first control, in tab order, inside the given one that can take the focus: visible,
     * enabled and not a label, a separator or a container without focusable children.
     */
    @Nullable
    public static Control findFirstFocusable(@Nullable Control control) {
        // A hidden, disabled or disposed control closes off its whole subtree, so none of its
        // children is searched.
        if (control == null || control.isDisposed() || !control.getVisible() || !control.getEnabled()) {
            return null;
        }
        // Labels, progress bars and sashes end the search here: they are not meant to take the
        // focus.
        if (control instanceof Label || control instanceof ProgressBar || control instanceof Sash) {
            return null;
        }
        // Tables, trees, combos, styled texts and spinners are Composites in SWT but take the
        // focus themselves, so they are returned instead of searched.
        if (control instanceof Composite && !takesFocusItself(control)) {
            // The tab list gives the order the user tabs through, which may differ from the order
            // of getChildren.
            Control[] children = ((Composite) control).getTabList();
            for (int i = 0; i < children.length; i++) {
                Control found = findFirstFocusable(children[i]);
                if (found != null) {
                    return found;
                }
            }
            // A container without a focusable child counts as not focusable, so the caller's loop
            // goes on to the next sibling.
            return null;
        }
        return control;
    }

    @Nullable
    public static Control findFirstFocusableIn(@NotNull Shell shell) {
        return findFirstFocusable(shell);
    }

    /**
     * Moves the focus to the first focusable control inside the given one; nothing happens when
     * there is none.
     */
    public static void focusFirstMatching(@Nullable Control control) {
        Control target = findFirstFocusable(control);
        if (target != null) {
            target.setFocus();
        }
    }

    /**
     * Gives the control the focus once the pending events are handled, so a selection change
     * that is still being processed cannot take it away again.
     */
    public static void focusLater(@NotNull final Control control) {
        // The control may be disposed before the runnable runs, hence the check inside it.
        Fonts.asyncExec(new Runnable() {
            public void run() {
                if (!control.isDisposed()) {
                    control.setFocus();
                }
            }
        });
    }

    /**
     * Whether the control and every parent up to its shell are visible.
     */
    public static boolean isVisibleChain(@NotNull Control control) {
        // getVisible checks only the control's own flag, hence the walk. getParent of a dialog
        // shell is its parent shell, so the walk goes on through the owning shells.
        for (Control c = control; c != null; c = c.getParent()) {
            if (c.isDisposed() || !c.getVisible()) {
                return false;
            }
        }
        return true;
    }

    private static boolean takesFocusItself(Control control) {
        return control instanceof Table || control instanceof Tree || control instanceof Combo
                || control instanceof CCombo || control instanceof StyledText || control instanceof Spinner;
    }

    // Clipboard and keys

    /**
     * Puts the text on the clipboard as plain text; an empty text leaves the clipboard alone.
     */
    public static void copyToClipboard(String text, @NotNull Display display) {
        // A null text is treated like an empty one.
        if (text == null || text.length() == 0) {
            return;
        }
        // A new Clipboard for each call, disposed in finally even when setContents throws, so its
        // native handle never outlives the call.
        Clipboard clipboard = new Clipboard(display);
        try {
            clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }

    /**
     * Runs the action, if it is enabled, when the key stroke is pressed while the control has the
     * focus; the key event is then consumed. A null stroke binds nothing.
     */
    public static void addKeyStrokeListener(@NotNull final UiAction action, @Nullable final KeyStroke stroke, @NotNull Control control) {
        if (stroke == null) {
            return;
        }
        control.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The unmodified accelerator keeps the plain character with its modifiers, so
                // Shift+1 compares as Shift plus 1, not as '!'.
                KeyStroke pressed = SWTKeySupport.convertAcceleratorToKeyStroke(SWTKeySupport.convertEventToUnmodifiedAccelerator(e));
                if (stroke.equals(pressed)) {
                    // Stops the control's own handling of the key, for example a Text inserting
                    // the character.
                    e.doit = false;
                    action.run();
                }
            }
        });
    }

    /**
     * Binds the action's own key stroke to the text field.
     */
    public static void addKeyBindings(@NotNull UiAction action, @NotNull Text text) {
        addKeyStrokeListener(action, action.getKeyStroke(), text);
    }

    /**
     * Places the caret of the combo's text at the position, selecting nothing.
     */
    public static void setComboWidthChars(int position, @NotNull Combo combo) {
        combo.setSelection(new Point(position, position));
    }

    // Geometry

    public static double distance(@NotNull Point a, @NotNull Point b) {
        // Euclidean distance, for example 5.0 from (0,0) to (3,4); hypot computes it without
        // overflowing on the squares.
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * The larger of the two values on each axis.
     */
    @NotNull
    public static Point maxPoint(@NotNull Point a, @NotNull Point b) {
        return new Point(Math.max(a.x, b.x), Math.max(a.y, b.y));
    }

    /**
     * Where a rectangle of the size goes inside the area: its top-left corner.
     */
    @NotNull
    public static Point pointWithin(@NotNull Point size, @NotNull Rectangle area) {
        return new Point(area.x, area.y);
    }

    /**
     * The deepest visible control under the point, given in the root's coordinates; the root itself
     * when no child lies there.
     */
    @NotNull
    public static Control childAt(@NotNull Composite root, int x, int y) {
        Control[] children = root.getChildren();
        // getChildren lists the topmost control first, so where siblings overlap, the one drawn on
        // top wins.
        for (int i = 0; i < children.length; i++) {
            Control child = children[i];
            // Child bounds are in the root's coordinates, like x and y, so contains needs no
            // mapping at this level.
            if (!child.getVisible() || !child.getBounds().contains(x, y)) {
                continue;
            }
            if (child instanceof Composite) {
                // Maps the point into the child's coordinates, which the recursive call expects.
                Point inner = root.getDisplay().map(root, child, x, y);
                // A composite that is hit gives its deepest child there, or itself when no child
                // lies there.
                return childAt((Composite) child, inner.x, inner.y);
            }
            return child;
        }
        return root;
    }

    /**
     * The client area of the monitor that shows the point, or of the primary monitor when none
     * does.
     */
    @NotNull
    public static Rectangle getClientAreaAt(@NotNull Point point, @NotNull Display display) {
        Monitor[] monitors = display.getMonitors();
        for (int i = 0; i < monitors.length; i++) {
            // Monitor bounds include taskbars and docks; the client area returned excludes them.
            if (monitors[i].getBounds().contains(point)) {
                return monitors[i].getClientArea();
            }
        }
        Monitor primary = display.getPrimaryMonitor();
        return primary != null ? primary.getClientArea() : display.getClientArea();
    }

    /**
     * Shrinks the bounds to the client area of the monitor at their top-left corner and moves them
     * inside it.
     */
    @NotNull
    public static Rectangle fitToDisplay(@NotNull Rectangle bounds, @NotNull Display display) {
        // Only the top-left corner picks the monitor, so bounds that straddle two monitors are
        // fitted to the one holding that corner.
        Rectangle area = getClientAreaAt(new Point(bounds.x, bounds.y), display);
        // The size is capped first, then the position is clamped so that the far edge stays
        // inside. Example: area 0,0,1920x1040 and bounds 1800,100,400x300 give x = max(0,
        // min(1800, 1520)) = 1520 and y = 100.
        int width = Math.min(bounds.width, area.width);
        int height = Math.min(bounds.height, area.height);
        // max after min keeps the left edge inside even when the width equals the area's width.
        int x = Math.max(area.x, Math.min(bounds.x, area.x + area.width - width));
        int y = Math.max(area.y, Math.min(bounds.y, area.y + area.height - height));
        return new Rectangle(x, y, width, height);
    }

    public static void setShellBounds(@NotNull Shell shell, @NotNull Rectangle bounds) {
        shell.setBounds(fitToDisplay(bounds, shell.getDisplay()));
    }

    /**
     * Centres the shell, at its current size, on the rectangle, keeping it on the monitor.
     */
    public static void centerInRectangle(@NotNull Shell shell, @NotNull Rectangle rectangle) {
        Point size = shell.getSize();
        // Integer halving: a 400x300 shell on 100,100,800x600 goes to 300,250. A shell larger than
        // the rectangle gets a negative offset, which fitToDisplay corrects.
        Rectangle bounds = new Rectangle(rectangle.x + (rectangle.width - size.x) / 2,
                rectangle.y + (rectangle.height - size.y) / 2, size.x, size.y);
        // Only the location is applied; a size shrunk by fitToDisplay is ignored, so the shell
        // keeps its size.
        Rectangle fitted = fitToDisplay(bounds, shell.getDisplay());
        shell.setLocation(fitted.x, fitted.y);
    }

    /**
     * Centres the shell on its visible parent shell, or on the primary monitor without one.
     */
    public static void centerOnParent(@NotNull Shell shell) {
        Composite parent = shell.getParent();
        // The bounds of a hidden or minimized parent do not show where the user is looking, so the
        // primary monitor is used instead.
        if (parent != null && !parent.isDisposed() && parent.getVisible() && !((Shell) parent).getMinimized()) {
            centerInRectangle(shell, parent.getBounds());
            return;
        }
        Display display = shell.getDisplay();
        Monitor primary = display.getPrimaryMonitor();
        centerInRectangle(shell, primary != null ? primary.getClientArea() : display.getClientArea());
    }
}
