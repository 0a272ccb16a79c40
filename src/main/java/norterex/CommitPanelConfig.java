package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the actions that show the panels of the commit window, by the panel's name.
 */
public interface CommitPanelConfig {
    @NotNull
    Action3 createPanel(@NotNull String name);

    @NotNull
    Action3 createNamedPanel(@NotNull String name);

    @NotNull
    Action3 createStorePanel();

    @NotNull
    Action3 getDefaultPanel();
}
