package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * The context menu of the branch manager view: one item for each action offered on the selected
 * refs, a check item for a toggle action.
 */
final class SelectedRefsMenu implements MenuContributor {
    @NotNull
    private final List actions;

    SelectedRefsMenu(@NotNull BranchManagerView view, @NotNull List actions) {
        if (view == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (actions == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.actions = actions;
    }

    public void populateMenu(@NotNull Menu menu) {
        if (menu == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Items follow the order of the list, and each call appends them to whatever the menu
        // already holds.
        for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
            // Every element must be a UiAction, or the cast throws ClassCastException.
            UiAction action = (UiAction) iterator.next();
            // A toggle action gets a check item, so the menu shows its state.
            if (action.isToggle()) {
                ButtonFactory.createCheckMenuItem(action, menu);
            } else {
                ButtonFactory.createMenuItem(action, menu);
            }
        }
    }
}
