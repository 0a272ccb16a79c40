package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application's main window as its start-up, update, menu and reset tasks see it: the frame
 * manager with its actions, the executor and update checker, its panels and settings, its window
 * state, the provider of the shown repository, and the actions of the application menu.
 */
public interface MainWindow {
    @NotNull
    FrameManagerHolder getActions();

    @NotNull
    StandardActions getStandardActions();

    @NotNull
    TaskExecutor getExecutor();

    @NotNull
    UpdateChecker getUpdateChecker();

    @NotNull
    ProjectServices getPanels();

    @NotNull
    WindowState getSettings();

    @NotNull
    WindowStateSource getWindowState();

    /**
     * The provider of the repository the window shows.
     */
    @NotNull
    ApplicationContext getRepositoryProvider();

    @NotNull
    UiAction getOptionalAction();

    @NotNull
    UiAction getCommonAction();

    /**
     * The UI context that dialogs started from the window open in.
     */
    @NotNull
    Context getParentProvider();

    /**
     * Opens comparisons in the compare tool that the preferences choose.
     */
    @NotNull
    CompareDispatcher getLogger();
}
