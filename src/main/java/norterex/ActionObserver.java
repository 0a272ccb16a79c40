package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told by an UiAction when one of its properties changes; the name is the property's, such as
 * "Enabled", "Selected", "Name", "ToolTip", "Keystroke", "icon" or "Selectable".
 */
interface ActionObserver {
    /**
     * The names keep their own case, so "icon" is lower case while the others are capitalized.
     */
    void onPropertyChanged(@NotNull String name);
}
