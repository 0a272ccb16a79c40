package norterex;

import java.util.Map;

import org.eclipse.jgit.util.FS;

/**
 * Fetches from the remote mapped to each repository, optionally pulls the fetched commits, then
 * updates submodules. A change notification is sent only if the refs actually moved.
 */
public final class FetchJob extends RepositoryJob {

	private final Map remotes;
	private final boolean mergeAfterFetch;
	private final Boolean prune;
	private final boolean updateSubmodules;
	private final boolean initializeSubmodules;
	private final SubmoduleOptions submoduleOptions;
	private final SvnCloneManager remoteRegistry;
	private final boolean remember;


	public FetchJob(Map remotes, boolean mergeAfterFetch, Boolean prune, 
					boolean updateSubmodules, boolean initializeSubmodules, 
					SubmoduleOptions submoduleOptions, SvnCloneManager remoteRegistry,
					boolean remember) {
		// The keys of remotes become the job's repositories. execute looks each one up by the same
		// key, so every repository it processes must be a key here.
		super(remotes.keySet());

		if (submoduleOptions == null) {
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		} else if (remoteRegistry == null) {
			throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
		}

		this.mergeAfterFetch = mergeAfterFetch;
		this.prune = prune;
		this.updateSubmodules = updateSubmodules;
		this.remotes = remotes;
		this.initializeSubmodules = initializeSubmodules;
		this.submoduleOptions = submoduleOptions;
		this.remoteRegistry = remoteRegistry;
		this.remember = remember;
	}


	@Override
	protected InitListener execute(ProjectLocation branch, LogRequest repository, Target 
			mergeRunner, OperationRefresher notification, ProgressReporter progress, Cancellable
			cancellable) throws OperationException {
    if (branch == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (repository == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (mergeRunner == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (notification == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else if (progress == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if (cancellable == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else {
      RemoteRepository remote = (RemoteRepository)this.remotes.get(branch.getProjectContext());
      Guard.requireNonNull(remote);
      CommitIdComparator.debug("Fetch " + branch + " (remote=" + remote + ";updateSubmodules=" + this.updateSubmodules + ";initializeSubmodules=" + this.initializeSubmodules + ";remember=" + this.remember + ")");
      // Captured before any network work, so the later comparison also sees ref changes made by
      // the pull and the submodule update, not only by the fetch.
      RefsSnapshot before = RefsSnapshot.capture(repository.getRefs());
      RepositoryGitConfig committed = RepositoryGitConfig.open(branch.getProjectContext().getRootDirectory(), FS.DETECTED);
      RemoteInfo trackingState = Guard.requireNonNull(remote.getRemoteInfo());
      PullAction pullAction;
      if (trackingState.isSvn()) {
        SvnRemote tracking = trackingState.getSvnRemote();
        progress.setMessage(DialogStrings.appendEllipsis("Fetching new commits from " + tracking.getUrl().getDisplayName()));
        // For SVN remotes, remember is always passed as false, whatever this.remember holds.
        pullAction = PullAction.create(repository, this.prune, false);
        repository.getSvnBridge().fetch(tracking.getRemoteKey(), mergeRunner.getListener(), progress, cancellable);
      } else {
        GitRemote targetBranch = trackingState.getGitRemote();
				Guard.requireNonNull(targetBranch);
        progress.setMessage(DialogStrings.appendEllipsis("Fetching new commits from " + targetBranch.getUrl().getDisplayString()));
        // "Remember for current branch" keeps the choice in branch.<name>.rebase.
        NodeCacheView currentBranch = repository.getRepository().getCurrentBranch();
        if (this.remember && this.prune != null && currentBranch != null) {
          committed.setBranchRebase(currentBranch.getBranchName(), this.prune.booleanValue());
          committed.save(false);
        }
        pullAction = PullAction.create(repository, this.prune, this.remember);
        repository.getRemoteManager().update(targetBranch.getName(), null, 
					committed.isPruneDuringFetch(), mergeRunner.getListener(), progress);
      }

      // When updateSubmodules is false, updater is null, and SubmoduleUpdater.updateSubmodules is
      // still called with it below.
      SubmoduleUpdater updater = this.updateSubmodules ? 
				SubmoduleUpdater.create(branch.getProjectContext(), 
					SessionPool.forRequest(repository), 
					this.submoduleOptions, 
					this.remoteRegistry) : null;

      // Runs after the fetch so that the pull integrates the commits just fetched. Its strategy
      // comes from submoduleOptions.
      if (this.mergeAfterFetch) {
        pullAction.pull(repository, mergeRunner, this.submoduleOptions.getStrategy(), cancellable);
      }

      SubmoduleUpdater.updateSubmodules(updater, null, true, true, 
				mergeRunner, notification, progress, cancellable);
      // The notification is skipped when the refs before and after are equal.
      if (!before.equals(RefsSnapshot.capture(repository.getRefs()))) {
        notification.refresh(branch, Depth.REFS, false);
      }

      this.remoteRegistry.update(branch.getProjectContext(), branch.getPath());
      // Always returns null.
      return null;
    }
  }
}
