package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Supplies the menu that menu items are added to, created on first use where the provider is
 * lazy.
 */
public interface MenuProvider {
    /**
     * Must not return null, even on the first call of a lazy provider.
     */
    @NotNull
    Menu getMenu();
}
