package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Base for secondary tool windows owned by an AppWindow; the shell is parented to the owner's
 * shell, and title and visibility changes refresh the owner.
 */
public abstract class ToolWindow extends MenuExtras {
    private final AppWindow owner;
    private WindowState placement;
    private boolean positioned;
    WindowMenuBuilder menuHelper;

    protected ToolWindow(@NotNull AppWindow owner) {
        super(owner.getWindowShell());
        this.owner = owner;
        addListener(new ToolWindowHandler(this));
    }

    @Override
    protected void onOpen() {
        super.onOpen();

        // Captured before applying placement and restored afterwards when there is no placement,
        // so the window keeps the location it had at open time.
        Point anchor = getLocation();
        WindowState state = this.placement;
        if (state != null) {
            // The bounds are the current location raised to at least three quarters of the client
            // width and five sixths of its height.
            Rectangle bounds = boundsFor(computeBounds(), this);
            applyPlacement(state, bounds);
        }

        // Set before setLocation, so setPlacement is rejected from this point on.
        this.positioned = true;
        if (state == null) {
            setLocation(anchor);
        }
    }

    @Override
    public void setTitle(String title) {
        // Skips the owner refresh when the title is unchanged.
        if (Equality.areEqual(getTitle(), title)) {
            return;
        }

        super.setTitle(title);
        this.owner.refreshWindow();
    }

    @Override
    protected void onClose() throws CloseVetoException {
        super.onClose();

        // The helper is null until a "windows" menu is registered, and again after that menu is
        // disposed.
        if (this.menuHelper != null) {
            this.menuHelper.clear();
        }
    }

    /**
     * Example: on a 1920x1080 client area the limit is 1440x900; maxPoint combines it with the
     * current location.
     */
    protected Point computeBounds() {
        Point anchor = getLocation();
        Display display = getShell().getDisplay();
        Monitor monitor = display.getPrimaryMonitor();
        // Falls back to the whole display client area when there is no primary monitor.
        Rectangle clientArea = (monitor != null) ? monitor.getClientArea() : display.getClientArea();
        Point limit = new Point(clientArea.width * 3 / 4, clientArea.height * 5 / 6);
        return UiUtils.maxPoint(anchor, limit);
    }

    /**
     * Only allowed before onOpen has positioned the window.
     */
    public final void setPlacement(WindowState placement) {
        Guard.require(!this.positioned);
        this.placement = placement;
    }

    public WindowState getPlacement() {
        return this.placement;
    }

    /**
     * Frame bounds of the given size at a spot where the window does not cover other frames.
     */
    protected static Rectangle boundsFor(@NotNull Point size, @NotNull ToolWindow window) {
        return computeFrameBounds(size, window);
    }

    /**
     * The stored placement wins; the bounds apply when the placement has none yet.
     */
    protected void applyPlacement(@NotNull WindowState placement, Rectangle bounds) {
        restoreBounds(placement, bounds);
    }

    public Point getLocation() {
        return getShell().getLocation();
    }

    public void setLocation(@NotNull Point location) {
        getShell().setLocation(location);
    }

    public String getTitle() {
        return getShell().getText();
    }

    @NotNull
    public AppWindow getOwner() {
        return this.owner;
    }

    @NotNull
    public AppWindow getParent() {
        return this.owner;
    }

    public MenuRegistry createMenuBinder() {
        return new MenuBinder(this);
    }

    void refreshMenu() {
        if (this.menuHelper == null) {
            return;
        }

        this.menuHelper.rebuild();
    }

    void layoutPopup(@NotNull Shell shell, @NotNull Control content, Control navigation) {
        // A single cell holding the content, used when there is no navigation control and always
        // on Mac.
        if ((navigation == null) || Platform.isMac()) {
            GridHelper grid = new GridHelper(shell);
            grid.stretchColumnAlt();
            grid.stretchColumn();
            grid.placeControl(content, 0, 0);
            return;
        }

        GridHelper grid = new GridHelper(shell, true);
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.stretchColumnAlt();
        grid.stretchColumn();
        grid.placeControl(navigation, 0, 0);
        // Content goes in column 2, so column 1 is left between navigation and content.
        grid.placeControl(content, 2, 0);
    }

    void refreshParent() {
        this.owner.refreshWindow();
    }
}
