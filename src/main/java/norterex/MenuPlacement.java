package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

public final class MenuPlacement {
    /**
     * Opens the menu just below the control's bottom-left corner, mapped to display coordinates.
     */
    public static void showMenuBelowControl(@NotNull Control control,
            @NotNull Menu menu, boolean disposing) {
        Rectangle bounds = control.getBounds();
        Point menuLocation = control.getDisplay().map(control.getParent(), null,
                bounds.x, bounds.y + bounds.height);

        showAt(menu, menuLocation, disposing);
    }

    /**
     * Same as showMenuBelowControl, but measured from a tool item's bounds in its tool bar.
     */
    public static void showMenuBelowItem(@NotNull ToolItem item,
            @NotNull Menu menu, boolean disposing) {
        Rectangle bounds = item.getBounds();
        Point menuLocation = item.getDisplay().map(item.getParent(), null,
                bounds.x, bounds.y + bounds.height);

        showAt(menu, menuLocation, disposing);
    }

    /**
     * Makes the menu dispose itself once it is hidden.
     */
    public static void attachAutoDispose(@NotNull Menu menu) {
        Display display = menu.getDisplay();

        menu.addMenuListener(new MenuDisposer(display, menu));
    }

    private static void showAt(Menu menu, Point location,
            boolean autoDispose) {
        // The location must be set before the menu is made visible.
        menu.setLocation(location);

        if (autoDispose) {
            attachAutoDispose(menu);
        }

        menu.setVisible(true);
    }
}
