package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the actions that show the panels of the commit window, by the panel's name.
 */
public interface CommitPanelConfig {
    /**
     * None of the four may return null, as their annotations state.
     */
    @NotNull
    UiAction createPanel(@NotNull String name);

    @NotNull
    UiAction createNamedPanel(@NotNull String name);

    @NotNull
    UiAction createStorePanel();

    @NotNull
    UiAction getDefaultPanel();
}
