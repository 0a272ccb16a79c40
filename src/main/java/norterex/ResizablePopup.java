package norterex;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tracker;
import org.jetbrains.annotations.NotNull;

/**
 * A popup shell whose menu button offers to move and resize it with the keyboard or mouse, and to
 * remember its location and size for the next time.
 */
class ResizablePopup {
    final Shell shell;
    private final Label menuButton;
    boolean persistLocation;
    boolean persistSize;
    /**
     * Static, so it is shared by every popup: the bounds of the last one closed apply to the next
     * one opened.
     */
    private static Rectangle persistedBounds;

    ResizablePopup(@NotNull Shell parent, boolean persistLocation, boolean persistSize) {
        this.shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.RESIZE);
        this.persistLocation = persistLocation;
        this.persistSize = persistSize;
        this.menuButton = new Label(shell, SWT.NONE);
        menuButton.setText("\u25be");
        menuButton.addMouseListener(new PopupMouseListener(this));
        // Bounds are remembered on dispose, so closing the popup is what stores its position and
        // size.
        shell.addDisposeListener(e -> rememberBounds());
    }

    @NotNull
    Shell getShell() {
        return shell;
    }

    @NotNull
    Control getMenuButton() {
        return menuButton;
    }

    /**
     * Opens the popup at the default bounds, or where it was closed if that was remembered.
     */
    void open(@NotNull Rectangle defaultBounds) {
        // A copy, so the caller's rectangle is never changed.
        Rectangle bounds = new Rectangle(defaultBounds.x, defaultBounds.y, defaultBounds.width, defaultBounds.height);
        // Location and size are taken separately; with only persistSize set, the popup opens at
        // the default x and y with the stored width and height.
        if (persistedBounds != null) {
            if (persistLocation) {
                bounds.x = persistedBounds.x;
                bounds.y = persistedBounds.y;
            }
            if (persistSize) {
                bounds.width = persistedBounds.width;
                bounds.height = persistedBounds.height;
            }
        }
        shell.setBounds(bounds);
        shell.open();
    }

    private void rememberBounds() {
        // With neither flag set the stored bounds are cleared, so the next popup opens at its
        // default bounds.
        persistedBounds = persistLocation || persistSize ? shell.getBounds() : null;
    }

    /**
     * Shows the popup's menu below its menu button.
     */
    void handleMouseDown() {
        MenuManager manager = new MenuManager();
        manager.add(new MoveAction(this));
        manager.add(new ResizeAction(this));
        manager.add(new Separator());
        manager.add(new PersistBoundsAction(this));
        manager.add(new PersistLocationAction(this));
        manager.add(new PersistSizeAction(this));
        Menu menu = manager.createContextMenu(shell);
        Rectangle button = menuButton.getBounds();
        // The bottom-left corner of the button, converted to display coordinates as the menu
        // location expects.
        Point location = shell.toDisplay(button.x, button.y + button.height);
        menu.setLocation(location);
        menu.setVisible(true);
    }

    /**
     * Lets the user move (SWT.NONE) or resize (SWT.RESIZE) the popup with a rubber-band tracker.
     */
    void track(int style) {
        Tracker tracker = new Tracker(shell.getDisplay(), style);
        try {
            tracker.setStippled(true);
            tracker.setRectangles(new Rectangle[]{shell.getBounds()});
            // open returns false when the user cancels, which leaves the bounds unchanged.
            if (tracker.open()) {
                Rectangle[] rectangles = tracker.getRectangles();
                // The shell may have been disposed while the tracker was open.
                if (rectangles.length > 0 && !shell.isDisposed()) {
                    shell.setBounds(rectangles[0]);
                }
            }
        }
        finally {
            // Disposed even when setting the bounds throws.
            tracker.dispose();
        }
    }
}
