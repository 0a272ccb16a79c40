package norterex;

/**
 * The services of a project scope: beside the window states, the state factory, remotes, roots
 * and branch index that the scope's views and tasks work with.
 */
public interface ProjectStateServices extends WindowStateSource {

    BranchIndex getBranchIndex();

    /**
     * ProjectServiceScope reads its clock from the HgProjectSettings it is given, and its cursor
     * settings from this listener.
     */
    HgProjectSettings getHistoryServices();

    RemoteManager getRemoteManager();

    RepoStore getRepoStore();

    RepositoryViewState getRepositoryState();

    RootRegistry getRootRegistry();

    StateFactory getStateFactory();
}
