package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Validates every selected repository before anything runs. The first problem shows a dialog and
 * stops, so a sync is scheduled only when all repositories passed.
 */
class SyncPlanner extends SelectionOperation {
    final SyncAction owner;

    SyncPlanner(SyncAction syncAction, ChangesViewModel viewModel, OperationHost syncOptions, RepositoryLookup repositoryLookup, OperationGuard operation) {
        super(viewModel, syncOptions, repositoryLookup, operation);
        owner = syncAction;
    }

    @Override
    protected boolean checkSelection(@NotNull Set repositories, @NotNull SelectionSummary selectionSummary) {
        if (repositories == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (selectionSummary == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            Context context = owner.owner.getContext();
            if (!OperationGuard.checkAllHeadsValid(repositories, SyncStrings.getTitle(), context)) {
                // Every path returns true. Problems reach the user through dialogs, not through
                // the return value.
                return true;
            } else {
                Map<GitRepositorySnapshot, TrackingBranchPair> syncPairs = new HashMap();

                for (GitRepositorySnapshot repository : (Set<GitRepositorySnapshot>) repositories) {
                    File directory = repository.getDirectory();

                    RepositoryGitConfig config;
                    try {
                        // An unreadable config aborts the whole sync. Spaces in the path become
                        // non-breaking spaces so the path is not wrapped inside the message.
                        // The Git window reads its repositories without an owner: they use the detected file system.
                        RepositoryOwner repositoryOwner = repository.getOwner();
                        config = RepositoryGitConfig.open(directory, repositoryOwner != null ? repositoryOwner.getFS() : FS.DETECTED);
                    } catch (OperationException e) {
                        Logging.LOG.error(e.getMessage(), e);
                        ConflictChecker.showError(ErrorTitles.getTitle(), "Could not read repository configuration!", "The configuration for the repository \'" + directory.getAbsolutePath().replace(' ', '\u00A0') + "\' seems to be corrupt.", false, context);
                        return true;
                    }

                    // Stops when the pull configuration could not be settled for this repository.
                    if (!PullConfigDialog.configurePullIfNeeded(config, repository, context)) {
                        return true;
                    }

                    NodeCacheView currentBranch = repository.getCurrentBranch();
                    // A repository whose working tree is not on a branch cannot be synced.
                    if (currentBranch == null) {
                        ConflictChecker.showWithParent(SyncStrings.getTitle(), repository.getDirectory() + " is currently not on a branch.", "Syncing requires working trees being on a local branch which is tracked.", false, context);
                        return true;
                    }

                    List<RemoteUrlEntry> remotes = RebaseUtils.getRemotes(repository);
                    // With exactly one remote, and that remote tracking, no upstream branch is
                    // needed. The pair gets a null tracked branch, which TrackingBranchPair
                    // accepts only in this case.
                    if (remotes.size() == 1 && ((RemoteBranchState) Guard.requireNonNull(remotes.get(0).getUrlEntry())).isTracking()) {
                        syncPairs.put(repository, new TrackingBranchPair(remotes.get(0), currentBranch, null));
                    } else {
                        // Otherwise an upstream branch and a remote listing it are both required.
                        NodeCacheView trackedBranch = repository.getUpstreamBranch();
                        if (trackedBranch == null) {
                            ConflictChecker.showWithParent(SyncStrings.getTitle(), repository.getDirectory() + " has no tracked branch.", "Syncing requires working trees being on a local branch which is tracked.", false, context);
                            return true;
                        }

                        RemoteUrlEntry remote = SyncAction.findRemoteFor(trackedBranch, remotes);
                        if (remote == null) {
                            ConflictChecker.showWithParent(SyncStrings.getTitle(), repository.getDirectory() + " has no matching remote entry.", "For " + repository.getDirectory() + " no matching \'remote\' or \'branch\' entry was found in .git/config for branch " + currentBranch + " which has no tracked branch.", false, context);
                            return true;
                        }

                        syncPairs.put(repository, new TrackingBranchPair(remote, currentBranch, trackedBranch));
                    }
                }

                // One job covers all repositories, keyed by repository with one pair each.
                owner.owner.getRegistrar().schedule(new PushSyncJob(syncPairs, owner.resultHandler, owner.errorHandler), PushTask.createProgress(SyncStrings.getTitle()));
                return true;
            }
        }
    }
}
