package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Resolves action ids to actions. In ActionMap, findAction may return null and getAction
 * fails instead.
 */
public interface MenuKey {
    UiAction findAction(@NotNull ActionId actionId);

    UiAction getAction(@NotNull ActionId actionId);

    /** The action for the id, or null; the same as {@link #findAction}. */
    default UiAction getItem(@NotNull ActionId actionId) {
        return findAction(actionId);
    }

    /** The action for the id; fails like {@link #getAction} when there is none. */
    default UiAction get(@NotNull ActionId actionId) {
        return getAction(actionId);
    }

    /** The action for the id; fails like {@link #getAction} when there is none. */
    default UiAction resolve(@NotNull ActionId actionId) {
        return getAction(actionId);
    }

    /**
     * A pop-up menu holding the action for the id, on the display's active shell (or its first
     * shell when none is active); fails like {@link #getAction} when there is no such action.
     */
    default Menu createMenu(@NotNull ActionId actionId) {
        Display display = Display.getDefault();
        Shell shell = display.getActiveShell();
        if (shell == null) {
            shell = display.getShells()[0];
        }
        MenuBuilder builder = new MenuBuilder(false, shell);
        builder.addDefault(resolve(actionId));
        return builder.getMenu();
    }
}
