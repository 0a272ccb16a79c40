package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the menus of a log window are built from: the menu definitions with the action registry
 * that gives their actions name, image and key stroke, and the settings of the application.
 */
final class RefDataProvider {
    @NotNull
    private final AppContext appContext;
    @NotNull
    private final MenuStructureBuilder menus = new MenuStructureBuilder();

    RefDataProvider(@NotNull AppContext appContext) {
        if (appContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.appContext = appContext;
    }

    /**
     * The definitions of the ref menus.
     */
    @NotNull
    public MenuStructureBuilder getMenus() {
        return menus;
    }

    @NotNull
    public ActionRegistry getRegistry() {
        return menus.getActions();
    }

}
