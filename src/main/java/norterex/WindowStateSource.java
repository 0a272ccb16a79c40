package norterex;

/**
 * Looks up window states by key, creating them with an optional default size.
 */
public interface WindowStateSource {

    WindowState getState(String s);

    WindowState getState(String s, int i);

    WindowState getState(String s, int i, int j);

    /**
     * The text stored under the key, for a window of the given default width.
     */
    String getString(String key, int width);

    BranchIndex getBranchIndex();

    HgProjectSettings getHistoryServices();

    RemoteManager getRemoteManager();

    RepoStore getRepoStore();

    RepositoryViewState getRepositoryState();

    RootRegistry getRootRegistry();

    StateFactory getStateFactory();
}
