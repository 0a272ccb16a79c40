package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Fills the "windows" part of a tool window's Window menu with one radio item per open window of
 * the application, the own window selected; choosing an item activates that window.
 */
final class WindowMenuBuilder {
    private final Menu menu;
    private final ToolWindow window;
    private final List<MenuItem> items = new ArrayList<MenuItem>();

    WindowMenuBuilder(@NotNull Menu menu, @NotNull ToolWindow window) {
        this.menu = menu;
        this.window = window;
        rebuild();
    }

    /**
     * Replaces the window items by the windows open now; called when windows open, close or change
     * their titles.
     */
    void rebuild() {
        // Old items are removed even when the menu is disposed, so the list never keeps items of a
        // dead menu.
        clear();
        if (this.menu.isDisposed()) {
            return;
        }
        // Each frame is followed by its sub-frames, so a frame's tool windows are listed right
        // after it.
        for (Iterator it = this.window.getParent().getFrames().iterator(); it.hasNext(); ) {
            ParentFrame frame = (ParentFrame) it.next();
            addItem(frame);
            for (Iterator subIt = frame.getSubFrames().iterator(); subIt.hasNext(); ) {
                addItem((ToolWindow) subIt.next());
            }
        }
    }

    /**
     * Removes the window items, leaving the rest of the menu as it is.
     */
    void clear() {
        for (MenuItem item : this.items) {
            if (!item.isDisposed()) {
                item.dispose();
            }
        }
        this.items.clear();
    }

    private void addItem(final ToolWindow target) {
        // A window that is closing while the menu is rebuilt gets no item.
        if (target.isDisposed() || target.getShell().isDisposed()) {
            return;
        }
        MenuItem item = new MenuItem(this.menu, SWT.RADIO);
        item.setText(target.getShellText());
        // Only the item of the window that owns this menu is selected.
        item.setSelection(target == this.window);
        item.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The window may have been disposed between building the menu and the user's
                // choice.
                if (!target.isDisposed()) {
                    target.activate();
                }
            }
        });
        // Only the items recorded here are removed by clear, so other entries of the menu stay.
        this.items.add(item);
    }
}
