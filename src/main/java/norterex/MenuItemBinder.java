package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps a menu item's text, accelerator, image, enablement and selection in step with an action.
 */
final class MenuItemBinder implements ActionObserver {
    private static final LogSink log = LogManager.getLogSink("q.actions");

    /** Binds action to a menu item. */
    public static void bind(@NotNull MenuItem menuItem, @NotNull UiAction action, boolean showImage) {
        action.addObserver(new MenuItemBinder(menuItem, action, showImage));
    }

    private final MenuItem menuItem;

    private final UiAction action;

    private final boolean showImage;

    private MenuItemBinder(@NotNull MenuItem menuItem, @NotNull UiAction action, boolean showImage) {
        super();

        this.menuItem = menuItem;
        this.action = action;
        this.showImage = showImage;

        menuItem.setEnabled(action.isEnabled());

        if (action.hasSelection()) {
            menuItem.setSelection(action.isSelected());
        }

        String name = action.getName();
        String tooltip = action.getTooltip();

        updateAccelerator();
        updateImage();

        // Outside debug mode, the name and tooltip are checked and problems are only logged, never
        // thrown.
        if (!NodeFormatter.isDebug()) {
            if (Equality.equal(name, tooltip)) {
                log.error("action '" + NodeFormatter.format(action)
                          + "': same name and tooltip ('" + name + "')");
            } else if (tooltip != "") {
                if (tooltip == null) {
                    log.error("no tooltip specified for '" + NodeFormatter.format(action)
                              + "' ('" + name + "')");
                }
                else if (!tooltip.endsWith(".")) {
                    log.error("tooltip for '" + NodeFormatter.format(action)
                              + "' ('" + name + "') does not end with period");
                }
            }
        }
    }

    /** Handles observer callback. */
    public void onPropertyChanged(@NotNull String name) {
        if (menuItem.isDisposed()) {
            action.removeObserver(this);
            return;
        }

        if (name.equals("Keystroke")) {
            updateAccelerator();
        } else if (name.equals("Enabled")) {
            menuItem.setEnabled(action.isEnabled());
        } else if (name.equals("Name")) {
            // A name change rebuilds the text but leaves the accelerator as it is.
            applyAccelerator();
        } else if (name.equals("icon")) {
            updateImage();
        } else if (name.equals("Selected")) {
            boolean selected = action.isSelected();
            menuItem.setSelection(selected);
        } else if (name.equals("Selectable")) {
            throw new CheckFailedException("The Selectable option must not be switched after having created components from the action!");
        }
    }

    private void updateImage() {
        if (!showImage) {
            return;
        }

        menuItem.setImage(action.getImage());
    }

    private void updateAccelerator() {
        int accelerator = applyAccelerator();
        menuItem.setAccelerator(accelerator);
    }

    /**
     * Builds the label text and returns the accelerator code; the code is 0 when there is no
     * keystroke, which clears the accelerator.
     */
    private int applyAccelerator() {
        KeyStroke keyStroke = action.getKeyStroke();
        // The natural key is ORed with the modifier mask, as SWT accelerators expect.
        int accel = keyStroke != null
                    ? keyStroke.getNaturalKey() | keyStroke.getModifierKeys()
                    : 0;

        try {
            MenuItemText mapper = new MenuItemText();
            mapper.parse(menuItem.getText());

            mapper.setText(StringUtil.nullToEmpty(action.getName()));
            mapper.setAccelerator(accel != 0
                                  ? KeyStrokeField.FORMATTER.format(keyStroke)
                                  : "");

            menuItem.setText(mapper.getDisplayText());
            return accel;
        }
        catch (CheckFailedException e) {
            // Rethrows with the keystroke text so the failing binding can be identified.
            throw new CheckFailedException(String.valueOf(keyStroke), e);
        }
    }
}
