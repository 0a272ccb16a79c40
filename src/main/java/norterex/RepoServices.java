package norterex;

/**
 * Services that the handlers of a repository view share: the UI context, the job scheduler, the
 * repository handle that runs steps, the settings and the status provider.
 */
public interface RepoServices {
    Context getContext();

    TaskRunner getJobScheduler();

    /**
     * Steps run through this handle's execute, whose completion comes on the UI thread.
     */
    RepoHandle getRepoHandle();

    SettingsProvider getSettings();

    StatusTracker getStatusProvider();
}
