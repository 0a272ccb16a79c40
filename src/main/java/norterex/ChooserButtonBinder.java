package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ChooserButtonBinder implements ActionObserver {
    /**
     * Read once per class load; if images are disabled, text is always shown.
     */
    private static final boolean showImage = SystemProperties.getBooleanProperty("ui.chooserButton.showImage", true);
    private static final boolean showText = !showImage || SystemProperties.getBooleanProperty("ui.chooserButton.showText", false);

    /** Binds action to a button. */
    public static void bind(@NotNull Button button, @NotNull UiAction action, boolean withImage) {
        action.addObserver(new ChooserButtonBinder(button, action, withImage));
    }

    private final Button button;

    private final UiAction action;

    private final boolean withImage;

    private ChooserButtonBinder(@NotNull Button button, @NotNull UiAction action, boolean withImage) {
        super();

        this.button = button;
        this.action = action;
        this.withImage = withImage;

        // Copies the current state at once; later changes come through onPropertyChanged.
        button.setEnabled(action.isEnabled());

        if (action.hasSelection()) {
            button.setSelection(action.isSelected());
        }

        updateImage();
    }

    /** Handles observer callback. */
    public void onPropertyChanged(@NotNull String name) {
        // Unregisters itself lazily on the first notification after disposal.
        if (button.isDisposed()) {
            action.removeObserver(this);
            return;
        }

        if (name.equals("Enabled")) {
            button.setEnabled(action.isEnabled());
        } else if (name.equals("Name") || name.equals("icon")) {
            updateImage();
        } else if (name.equals("Selected")) {
            button.setSelection(action.isSelected());
        } else if (name.equals("Selectable")) {
            // The button was created according to the selectable kind, which cannot be changed
            // afterwards.
            throw new CheckFailedException("The Selectable option must not be switched after having created components from the action!");
        }
    }

    /**
     * Text is shown when there is no image or imaging is off; with an image, text only if showText
     * is set.
     */
    private void updateImage() {
        Image image = action.getImage();

        if (withImage && image != null) {
            if (showText) {
                updateText();
            }

            if (showImage) {
                button.setImage(image);
            }
        } else {
            updateText();
            button.setImage(null);
        }
    }

    /**
     * Parses the current label first so that parts other than the name are kept.
     */
    private void updateText() {
        MenuItemText mapper = new MenuItemText();
        mapper.parse(button.getText());

        mapper.setText(StringUtil.nullToEmpty(action.getName()));
        button.setText(mapper.getDisplayText());
    }
}
