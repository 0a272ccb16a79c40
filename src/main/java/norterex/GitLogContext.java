package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What opening the log of a Git repository needs: the settings of the repositories' roots, the
 * factory of log requests, and the application context the log frame is built in.
 */
public interface GitLogContext {
    /**
     * Settings of the repository roots that the log is opened for.
     */
    @NotNull
    RootSettingsSet getRepoSettings();

    @NotNull
    SessionProvider getRequestFactory();

    @NotNull
    AppContext getAppContext();
}
