package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Remembered shell geometry. Integer.MIN_VALUE in any field means "unset"; a negative width or
 * height counts as no size.
 */
public class WindowState implements Persistable {

    //#####
    // Fields
    //#####

    private int x = Integer.MIN_VALUE;
    private int y = Integer.MIN_VALUE;
    private int width = Integer.MIN_VALUE;
    private int height = Integer.MIN_VALUE;
    private boolean maximized;

    //#####
    // Public
    //#####

    public Point getSize() {
        // Returns null until a non-negative size has been stored.
        Fonts.checkThread();
        if ((width >= 0) && (height >= 0))
            return new Point(width, height);
        else
            return null;
    }

    public void setSize(Point point) {
        if (point != null) {
            setSize(point.x, point.y);
        } else {
            // Clears only the size; x and y keep their values, but getBounds still returns null.
            width = Integer.MIN_VALUE;
            height = Integer.MIN_VALUE;
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Rectangle getBounds() {
        Fonts.checkThread();
        // All four values must be set for the bounds to count as known.
        if ((x != Integer.MIN_VALUE) && (y != Integer.MIN_VALUE) && (width >= 0) && (height >= 0))
            return new Rectangle(x, y, width, height);
        else
            return null;
    }

    public void setBounds(Rectangle rectangle) {
        Fonts.checkThread();
        if (rectangle != null) {
            x = rectangle.x;
            y = rectangle.y;
            width = rectangle.width;
            height = rectangle.height;
        } else {
            x = Integer.MIN_VALUE;
            y = Integer.MIN_VALUE;
            width = Integer.MIN_VALUE;
            height = Integer.MIN_VALUE;
        }
    }

    /**
     * Forgets the stored geometry, so the window opens at its default bounds again.
     */
    public void reset() {
        setBounds(null);
        setMaximized(false);
    }

    public boolean isMaximized() {
        Fonts.checkThread();
        return maximized;
    }

    public void setMaximized(boolean maximized) {
        Fonts.checkThread();
        this.maximized = maximized;
    }

    public Rectangle getVisibleBounds(Shell shell) {
        Fonts.checkThread();
        // Bounds are also rejected when no monitor shows enough of them, so the window cannot
        // reopen off-screen.
        Rectangle bounds = getCenteredBounds(shell);
        if ((bounds != null) && isOnAnyMonitor(bounds, shell.getDisplay()))
            return bounds;
        else
            return null;
    }

    /**
     * When the shell has a parent, the stored x and y are offsets relative to the parent's centre,
     * as written by storeBounds. Example: parent at x=100 with width 800, window width 400, stored
     * x=0 gives x = 100+400-200 = 300.
     */
    public Rectangle getCenteredBounds(Shell shell) {
        Rectangle bounds = getBounds();
        if (bounds == null) {
            return null;
        }
        Composite parent = (shell != null) ? shell.getParent() : null;
        if (parent != null) {
            Rectangle parentBounds = parent.getBounds();
            bounds.x += parentBounds.x + (parentBounds.width / 2) - (bounds.width / 2);
            bounds.y += parentBounds.y + (parentBounds.height / 2) - (bounds.height / 2);
        }
        return bounds;
    }

    public void applyBounds(Shell shell) {
        Fonts.checkThread();

        Rectangle bounds = getCenteredBounds(shell);
        Composite parent = shell.getParent();
        if (!isShowable(parent)) {
            parent = null;
        }

        Display display = shell.getDisplay();
        // Full bounds are reused only with a visible, non-minimised parent. Otherwise only the
        // size is restored and the shell is centred.
        if ((bounds != null) && parent != null && (isOnAnyMonitor(bounds, display))) {
            UiUtils.setShellBounds(shell, bounds);
        } else {
            Point size = getSize();
            if (size != null) {
                shell.setSize(size);
            }
            if (parent != null) {
                UiUtils.centerInRectangle(shell, parent.getBounds());
            } else {
                UiUtils.centerOnParent(shell);
            }
        }
    }

    public void storeBounds(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Fonts.checkThread();

        Composite parent = shell.getParent();
        // Stores the position as an offset from the centred position, the exact reverse of
        // getCenteredBounds. Without a showable parent only the size is kept.
        if (isShowable(parent)) {
            Rectangle parentBounds = parent.getBounds();
            Rectangle shellBounds = shell.getBounds();
            shellBounds.x -= parentBounds.x + (parentBounds.width / 2) - (shellBounds.width / 2);
            shellBounds.y -= parentBounds.y + (parentBounds.height / 2) - (shellBounds.height / 2);
            setBounds(shellBounds);
        } else {
            setSize(shell.getSize());
        }
    }

    //###########
    // Internals
    //###########

    private boolean isShowable(Composite composite) {
        if (composite == null) {
            return false;
        }
        if ((composite instanceof Shell) && ((Shell) composite).getMinimized()) {
            return false;
        }
        return composite.isVisible();
    }

    private static boolean isOnAnyMonitor(Rectangle rectangle, Display display) {
        for (Monitor monitor : display.getMonitors()) {
            if (isOnMonitor(rectangle, monitor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs an overlap of at least 50 pixels on each axis, or the full extent if the window is
     * smaller. The top edge may lie at most 4 pixels above the client area.
     */
    private static boolean isOnMonitor(Rectangle rectangle, Monitor display) {
        int dx = Math.min(50, rectangle.width);
        int dy = Math.min(50, rectangle.height);

        Rectangle area = display.getClientArea();
        return
                (rectangle.x < (area.x + area.width - dx))
                        && ((rectangle.x + rectangle.width) > (area.x + dx))
                        && (rectangle.y < (area.y + area.height - dy))
                        && ((rectangle.y + rectangle.height) > (area.y + dy))
                        && (rectangle.y > (area.y - 5));
    }

    //#####
    // Persistable
    //#####

    public void writeTo(@NotNull PropertyWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        writer.writeInt("x", x);
        writer.writeInt("y", y);
        writer.writeInt("width", width);
        writer.writeInt("height", height);
        // Stored as 1 or 0; readFrom treats any positive value as maximized.
        writer.writeInt("maximized", maximized ? 1 : 0);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // A missing key keeps the current value, which may be the unset marker.
        x = reader.readInt("x", x);
        y = reader.readInt("y", y);
        width = reader.readInt("width", width);
        height = reader.readInt("height", height);
        maximized = reader.readInt("maximized", 0) > 0;
    }
}
