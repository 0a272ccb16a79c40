package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application-wide services that open projects, logs and blames use.
 */
public interface AppServices {
    @NotNull
    ProjectServices getAppContext();

    @NotNull
    SettingsManager getSettingsManager();

    @NotNull
    FrameManagerHolder getWorkbench();

    @NotNull
    PreferencesLauncher getDvcsHelper();

    @NotNull
    TaskExecutor getExecutor();

    /**
     * A second executor beside getExecutor, of the same type.
     */
    @NotNull
    TaskExecutor getRunner();

    @NotNull
    Passphrase getPasswordContext();

    @NotNull
    SupportInfo getLicenseInfo();

    @NotNull
    NotificationService getNotifications();

    /**
     * The settings manager, as the windows that show projects reach it.
     */
    @NotNull
    SettingsManager getContext();

    @NotNull
    AppSettingsHolder getAppComponents();

    @NotNull
    ProjectServices getPanels();

    /** The Git settings, with the built-in SSH client where ssh is set. */
    @NotNull
    RepositorySettings createView(boolean ssh, @NotNull Context context);

    @NotNull
    ProjectServiceScope getTreeManager();

    /**
     * The stored bounds of the windows.
     */
    @NotNull
    WindowStateSource getContextSettings();

    /**
     * The Open Repository command of the windows.
     */
    @NotNull
    RepositoryWizardOpener getOpenCommand();

    /**
     * The clone command of the windows.
     */
    @NotNull
    RepositoryCloner getHistoryProvider();

    /**
     * The application's main window, whose executor runs the tasks of the shown projects.
     */
    @NotNull
    MainWindow getMainWindow();

    /**
     * Opens the history of a location that the user chooses.
     */
    HistoryOpener getHistoryView();

    /**
     * Makes the New Window action of the windows' Project menu.
     */
    @NotNull
    TaskFactoryProvider createTaskFactory();

    /**
     * Opens projects in the windows: the projects chosen in the Manage Projects dialog and the
     * project switch menu.
     */
    @NotNull
    RepositoryOpener getMainViewRefresher();
}
