package norterex;

import java.io.IOException;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Changes the refs of a Git repository with JGit. Deleting a local branch also drops its
 * configuration section, as "git branch -D" does; a ref that is gone already is left alone.
 */
final class RepositoryRefWriter implements RefWriter {
    @NotNull
    private final Repository repository;

    RepositoryRefWriter(@NotNull Repository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    /**
     * Lets the exceptions thrown here leave the method without a throws clause.
     */
    @SneakyThrows
    public void delete(@NotNull NodeCacheView ref, @NotNull CommandOptions settings) {
        String name = ref.getFullName();
        try {
            // A ref that is already gone counts as deleted; no error is raised.
            if (repository.getRef(name) == null) {
                return;
            }
            RefUpdate update = repository.updateRef(name);
            // Forced, matching the "git branch -D" behaviour this class follows.
            update.setForceUpdate(true);
            RefUpdate.Result result = update.delete();
            // Only these four results fail; any other result counts as deleted. Deleting the
            // checked-out branch ends here.
            if (result == RefUpdate.Result.LOCK_FAILURE || result == RefUpdate.Result.IO_FAILURE
                    || result == RefUpdate.Result.REJECTED || result == RefUpdate.Result.REJECTED_CURRENT_BRANCH) {
                throw new VcsException("Could not delete " + name + ": " + result);
            }
            // The branch section is dropped only after the ref is gone, so a failed delete keeps
            // the branch's configuration.
            if (ref.isLocalBranch()) {
                StoredConfig config = repository.getConfig();
                config.unsetSection(ConfigConstants.CONFIG_BRANCH_SECTION, ref.getBranchName());
                // An IOException from saving is wrapped like one from the ref update, although the
                // ref is already deleted by then.
                config.save();
            }
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

    /**
     * Moves the branch to the commit, or to HEAD where the commit is null; without force only a
     * fast-forward moves it.
     */
    @SneakyThrows
    public void update(@NotNull NodeCacheView branch, @Nullable CommitId commit, boolean force, @NotNull CommandOptions options,
                       @NotNull ProgressReporter progress) {
        progress.setMessage("Updating " + branch.getName());
        // Created before the try so that finally can release it.
        RevWalk walk = new RevWalk(repository);
        try {
            // A null commit means HEAD; an unborn HEAD leaves the branch unchanged without error.
            ObjectId target = commit != null ? commit.toObjectId() : repository.resolve(Constants.HEAD);
            if (target == null) {
                return;
            }
            RefUpdate update = repository.updateRef(branch.getFullName());
            update.setNewObjectId(target);
            // Without force a move that is not a fast-forward comes back REJECTED and is thrown
            // below.
            update.setForceUpdate(force);
            update.setRefLogMessage("updated to " + target.name(), false);
            // The walk lets JGit tell whether the move is a fast-forward.
            RefUpdate.Result result = update.update(walk);
            if (result == RefUpdate.Result.LOCK_FAILURE || result == RefUpdate.Result.IO_FAILURE
                    || result == RefUpdate.Result.REJECTED || result == RefUpdate.Result.REJECTED_CURRENT_BRANCH) {
                throw new VcsException("Could not update " + branch.getName() + ": " + result);
            }
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            walk.release();
        }
    }

    /**
     * Fast-forwards the local branches that track the ref to its commit; the checked-out branch
     * and branches that have commits of their own are left alone.
     */
    @SneakyThrows
    public void update(@NotNull NodeCacheView tracked, @NotNull CommandOptions options) {
        // A tracked ref that does not exist leaves every local branch unchanged.
        Ref trackedRef = repository.getRef(tracked.getFullName());
        if (trackedRef == null) {
            return;
        }
        // The checked-out branch is skipped: moving its ref alone would leave the index and work
        // tree behind.
        String current = repository.getFullBranch();
        RevWalk walk = new RevWalk(repository);
        try {
            RevCommit target = walk.parseCommit(trackedRef.getObjectId());
            for (Ref local : repository.getRefDatabase().getRefs(Constants.R_HEADS).values()) {
                String branch = Repository.shortenRefName(local.getName());
                if (local.getName().equals(current)
                        || !tracked.getFullName().equals(new BranchConfig(repository.getConfig(), branch).getTrackingBranch())) {
                    continue;
                }
                RevCommit commit = walk.parseCommit(local.getObjectId());
                // Skipped when already at the target or holding commits the target lacks, so every
                // move here is a fast-forward.
                if (commit.equals(target) || !walk.isMergedInto(commit, target)) {
                    continue;
                }
                RefUpdate update = repository.updateRef(local.getName());
                update.setNewObjectId(target);
                // The update fails instead of overwriting a branch that moved after it was read.
                update.setExpectedOldObjectId(commit);
                update.setRefLogMessage("fast-forward from " + tracked.getBranchName(), false);
                RefUpdate.Result result = update.update(walk);
                // Here anything but FAST_FORWARD or NO_CHANGE fails, and the exception stops the
                // remaining branches.
                if (result != RefUpdate.Result.FAST_FORWARD && result != RefUpdate.Result.NO_CHANGE) {
                    throw new VcsException("Could not update " + branch + ": " + result);
                }
            }
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            // Released on every path, including a failure partway through the branches.
            walk.release();
        }
    }
}
