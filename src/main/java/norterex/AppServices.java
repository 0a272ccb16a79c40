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

    @NotNull
    TaskExecutor getRunner();

    @NotNull
    Passphrase getPasswordContext();

    @NotNull
    SupportInfo getLicenseInfo();

    @NotNull
    NotificationService getNotifications();
}
