package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * View > Show Toolbar: shows or hides the tool bar of a window. The choice is the tool bar's own
 * ("visible", saved with its buttons); recording the tool bar's settings key rebuilds the tool bars
 * and saves them.
 */
final class ShowToolbarAction extends UiAction {
    private final ToolbarStructure toolbar;
    private final String key;
    private final ToolbarPreferences preferences;

    ShowToolbarAction(@NotNull ToolbarStructure toolbar, @NotNull String key, @NotNull ToolbarPreferences preferences) {
        this.toolbar = toolbar;
        this.key = key;
        this.preferences = preferences;
        // The check mark starts from the tool bar's visibility at construction.
        setChecked(toolbar.isVisible());
    }

    @Override
    protected void execute() {
        toolbar.setVisible(!toolbar.isVisible());
        // The check mark is read back from the tool bar, not from the toggled value.
        setChecked(toolbar.isVisible());
        // Recording comes after the change, so the rebuilt and saved tool bars include the new
        // visibility.
        preferences.record(key);
    }
}
