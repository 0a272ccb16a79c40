package norterex;

/**
 * The context that the log of a Mercurial window is built in: the settings and caches of the
 * window's roots, and the selections of roots that the log shows.
 */
public interface RepositoryLogContext extends LogViewContext {

    SettingsProvider getSettings();

    /**
     * The factory of the roots' history requests, which also serves as the repository cache.
     */
    RevisionRequestFactory getRepositoryCache();

    LogCacheProvider getLogCacheProvider();

    /**
     * Runs the refreshes of the log.
     */
    ProcessListener getRepositoryManager();

    CommitHistory getHistory();

    SessionTask createRootSelection(SessionRequest request);
}
