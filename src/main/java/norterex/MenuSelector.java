package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * A text field with a button beside it that drops down a menu of choices; a choice puts its URL
 * into the field.
 */
final class MenuSelector {
    private final TextEntryField textField;
    private final Button button;
    private Menu menu;

    /**
     * The button is created and refreshed at once, so with no menu yet it starts disabled.
     */
    MenuSelector(@NotNull TextEntryField textField, @NotNull String buttonLabel, @NotNull Composite parent) {
        this.textField = textField;
        this.button = new Button(parent, SWT.PUSH);
        this.button.setText(buttonLabel);
        this.button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                showMenu();
            }
        });
        refresh();
    }

    /**
     * Null clears the menu and disables the button. The enabled state is only recomputed in
     * refresh, so a menu whose items change later needs another refresh call.
     */
    public void setMenu(Menu menu) {
        this.menu = menu;
        refresh();
    }

    @NotNull
    public TextEntryField getTextControl() {
        return textField;
    }

    @NotNull
    public Button getActionButton() {
        return button;
    }

    public void setUrl(@NotNull String url) {
        textField.setText(url);
    }

    /** The button is enabled only while there is a menu with at least one choice. */
    public void refresh() {
        // refresh can run after the button is disposed. SWT throws on setEnabled for a disposed
        // widget.
        if (!button.isDisposed()) {
            button.setEnabled(menu != null && !menu.isDisposed() && menu.getItemCount() > 0);
        }
    }

    void showMenu() {
        // A disposed menu is treated like no menu, so the click does nothing.
        if (menu == null || menu.isDisposed()) {
            return;
        }
        // The menu opens right below the button.
        Rectangle bounds = button.getBounds();
        // Bounds are relative to the parent, so the parent converts them to screen coordinates. y
        // plus height is the bottom edge: y 10 and height 24 give 34.
        Point location = button.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
        menu.setLocation(location);
        menu.setVisible(true);
    }
}
