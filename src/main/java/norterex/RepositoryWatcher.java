package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Watches the repositories of one window: what the window shows, its project, remotes, branches
 * and file status, with the executor and services that a watch runs its work with. The window's
 * repository context creates one for its watcher action.
 */
public final class RepositoryWatcher {
   @NotNull
   private final RepositoryViewState viewState;
   @NotNull
   private final RepoPartView project;
   @NotNull
   private final RemoteManager remoteManager;
   @NotNull
   private final BranchIndex branchIndex;
   @NotNull
   private final StatusTracker statusTracker;
   @NotNull
   private final TaskExecutor taskExecutor;
   @NotNull
   private final Options options;
   @NotNull
   private final ProjectServiceScope scope;
   @NotNull
   private final BinaryDetector historyLoader;
   @NotNull
   private final ProgressMonitor commandRunner;
   @NotNull
   private final HgProjectSettings historyServices;

   /**
    * Every collaborator is passed in and kept final, so a watcher stays bound to one view, project
    * and set of services for its whole life. Different ones need a new watcher.
    */
   public RepositoryWatcher(@NotNull RepositoryViewState viewState, @NotNull RepoPartView project,
                            @NotNull RemoteManager remoteManager, @NotNull BranchIndex branchIndex,
                            @NotNull StatusTracker statusTracker, @NotNull TaskExecutor taskExecutor,
                            @NotNull Options options, @NotNull ProjectServiceScope scope,
                            @NotNull BinaryDetector historyLoader, @NotNull ProgressMonitor commandRunner,
                            @NotNull HgProjectSettings historyServices) {
      this.viewState = viewState;
      this.project = project;
      this.remoteManager = remoteManager;
      this.branchIndex = branchIndex;
      this.statusTracker = statusTracker;
      this.taskExecutor = taskExecutor;
      this.options = options;
      this.scope = scope;
      this.historyLoader = historyLoader;
      this.commandRunner = commandRunner;
      this.historyServices = historyServices;
   }
}
