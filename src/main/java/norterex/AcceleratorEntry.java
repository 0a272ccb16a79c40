package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * One table row: the action, its current stroke and the menu item name used in conflict messages.
 * Only the stroke changes after creation.
 */
final class AcceleratorEntry {

    private final @NotNull ActionId actionId;
    private final String menuItemName;
    private KeyStroke keyStroke;


    public AcceleratorEntry(@NotNull ActionId actionId, KeyStroke keyStroke, String menuItemName) {
        this.actionId = actionId;
        this.keyStroke = keyStroke;
        this.menuItemName = menuItemName;
    }


    public String getMenuItemName() {
        return menuItemName;
    }


    public @NotNull ActionId getActionId() {
        return actionId;
    }


    public KeyStroke getKeyStroke() {
        return keyStroke;
    }


    public void setKeyStroke(KeyStroke keyStroke) {
        this.keyStroke = keyStroke;
    }
}
