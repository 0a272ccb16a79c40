package norterex;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers that create SWT widgets for a UiAction, copy its current state onto them and
 * route their selection events to the action's selection listener.
 */
public final class ButtonFactory {

    @NotNull
    public static Button createButton(@NotNull final UiAction action, @NotNull final Composite container){
        final Button button = WidgetFactory.createButton(action.isToggle(), container);
        ChooserButtonBinder.bind(button, action, false);
        button.addSelectionListener(action.getSelectionListener());
        return button;
    }

    @NotNull
    public static Button createToggleButton(@NotNull final UiAction action, @NotNull final Composite container){
        // A toggle button needs a label. The widget is always created with the toggle flag false,
        // whatever action.isToggle() says.
        Guard.requireNonNull(action.getLabel());
        final Button button = WidgetFactory.createButton(false, container);
        ChooserButtonBinder.bind(button, action, true);
        button.addSelectionListener(action.getSelectionListener());
        return button;
    }

    @NotNull
    public static MenuItem createMenuItem(@NotNull final UiAction action, @NotNull final Menu menu){
        final MenuItem item = newMenuItem(action, menu);
        MenuItemBinder.bind(item, action, false);
        item.addSelectionListener(action.getSelectionListener());
        return item;
    }

    @NotNull
    public static MenuItem createCheckMenuItem(@NotNull final UiAction action, @NotNull final Menu menu){
        final MenuItem item = newMenuItem(action, menu);
        MenuItemBinder.bind(item, action, true);
        item.addSelectionListener(action.getSelectionListener());
        return item;
    }

    /**
     * Adds a tool item whose style follows the action: push, radio or check. The item is kept in
     * step with the action through a ToolItemBinding observer.
     */
    public static void addToolItem(@NotNull final UiAction action, final boolean forceText, @NotNull final ToolBar tools){
        Image image = action.getImage();
        int style = SWT.PUSH;
        if (action.isToggle()) {
            style = action.isRadio() ? SWT.RADIO : SWT.CHECK;
        }
        final ToolItem item = new ToolItem(tools, style);
        item.setImage(image);
        // Text is shown only when forced or when there is no image, so image-only items stay
        // compact.
        if (forceText || image == null) {
            setToolItemText(action, item, image);
        }
        item.setToolTipText(action.getToolTipText());
        // Only radio and check items carry a selection state.
        if (action.isToggle()) {
            item.setSelection(action.isSelected());
        }
        item.setEnabled(action.isEnabled());
        final ToolItemBinding binding = new ToolItemBinding(item, action);
        action.addObserver(binding);
        // The dispose listener gets the same action and binding, so this pairing can be undone
        // once the item is gone.
        item.addDisposeListener(new DisposeUnbinder(action, binding));
        item.addSelectionListener(action.getSelectionListener());
    }

    /**
     * Only a check-style toggle is accepted: radio actions are rejected.
     */
    public static Button createLabeledButton(@NotNull final UiAction action, @NotNull final Composite container){
        Guard.require(action.isToggle());
        Guard.require(!action.isRadio());
        final Button button = new Button(container, SWT.CHECK);
        final MenuItemText menuItemText = new MenuItemText();
        menuItemText.parse(button.getText());
        // A null label becomes empty. The mnemonic and display form come from MenuItemText, not
        // from the raw label.
        menuItemText.setText(StringUtil.nullToEmpty(action.getLabel()));
        button.setText(menuItemText.getDisplayText());
        button.setSelection(action.isSelected());
        action.addObserver(new SelectionBinder(button, action));
        button.addSelectionListener(action.getSelectionListener());
        return button;
    }

    /**
     * Strips mnemonics and accelerator text. With an image, it widens the text with spaces until
     * its pixel width is at least the image height plus the text height. Example: a 16 px image
     * and 14 px high text need at least 30 px.
     */
    private static void setToolItemText(final UiAction action, final ToolItem item, @Nullable final Image image){
        String toolItemText = StringUtil.nullToEmpty(action.getText());
        if (toolItemText != null) {
            toolItemText = Action.removeMnemonics(Action.removeAcceleratorText(toolItemText));
        }
        if (image != null) {
            final int height = image.getBounds().height;
            // The GC is only used for measuring, and its native handle is released right after the
            // loop.
            final GC gc = new GC(item.getParent().getShell());
            // Starting at 1 puts the first space on the right, then the spaces alternate sides so
            // the text stays roughly centred.
            int i = 1;
            Point textSize = gc.stringExtent(toolItemText);
            // pad alternately on the right and left until the text is wide enough for the image
            while (textSize.x < height + textSize.y) {
                if (i != 0) {
                    toolItemText += " ";
                } else {
                    toolItemText = " " + toolItemText;
                }
                textSize = gc.stringExtent(toolItemText);
                i = ((i != 0) ? 0 : 1);
            }
            gc.dispose();
        }
        item.setText(toolItemText);
    }

    @NotNull
    private static MenuItem newMenuItem(@NotNull final UiAction action, final Menu menu){
        int style = SWT.PUSH;
        MenuItem item;
        // Plain actions get a push item. Radio and check items start with the action's current
        // selection.
        if (!action.isToggle()) {
            item = new MenuItem(menu, style);
            return item;
        } else if (action.isRadio()) {
            style = SWT.RADIO;
            item = new MenuItem(menu, style);
            item.setSelection(action.isSelected());
            return item;
        } else {
            style = SWT.CHECK;
            item = new MenuItem(menu, style);
            item.setSelection(action.isSelected());
            return item;
        }
    }
}
