package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Mirrors only the action's "Selected" state onto the button.
 */
final class SelectionBinder implements ActionObserver {
    final Button button;

    final UiAction action;

    SelectionBinder(Button button, UiAction action) {
        super();
        this.button = button;
        this.action = action;
    }

    public void onPropertyChanged(@NotNull String name) {
        if ("Selected".equals(name)) {
            button.setSelection(action.isSelected());
        }
    }
}
