package norterex;

import java.io.IOException;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves the refs of a repository's working copy: branches to commits, HEAD to a branch or a
 * commit, with the index and working tree following through the repository's access where the
 * caller hands one in. An instance points one ref at one commit when it runs, and tells whether
 * it is still running.
 */
public class WorkingCopy {

    @NotNull
    private final GitSvnRepository repository;
    @NotNull
    private final RefName ref;
    @NotNull
    private final ObjectKey commit;
    /**
     * Written only by run. It is volatile so that isBusy on another thread sees the current value.
     */
    private volatile boolean busy;

    public WorkingCopy(@NotNull GitSvnRepository repository, @NotNull RefName ref, @NotNull ObjectKey commit) {
        // A null argument fails here, at construction, not later when run is called.
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (ref == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (commit == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.repository = repository;
        this.ref = ref;
        this.commit = commit;
    }

    /**
     * Points the ref at the commit; HEAD on a branch moves the branch.
     */
    @SneakyThrows
    public void run(@NotNull OperationProgressListener listener) {
        // Set before the cancel check and cleared in finally, so isBusy is false again however run
        // ends.
        busy = true;
        try {
            listener.checkCanceled();
            // Forced, so the ref may move to any commit, not only forward.
            setRef(repository, ref, commit.getId(), true);
            // Reached only when the cancel check and the ref update both passed.
            listener.onDone();
        } finally {
            busy = false;
        }
    }

    /**
     * As {@link #run(OperationProgressListener)}, while no other working copy of the same repository moves a ref.
     */
    public void runLocked(@NotNull OperationProgressListener listener) {
        // Locks the repository object itself. Only callers locking the same object are held off;
        // the static methods here take no lock.
        synchronized (repository) {
            run(listener);
        }
    }

    /**
     * Whether the ref is being moved now, so that no other operation may start on the working copy.
     */
    public boolean isBusy() {
        return busy;
    }

    /**
     * Points the ref at the target: a ref target makes it a symbolic ref, a commit sets it (HEAD on
     * a branch moves the branch).
     */
    public static void update(@NotNull GitSvnRepository repository, @NotNull RefName ref, @NotNull GitTarget target) throws IOException {
        // For an SVN target, getSvnUrl gives a ref name and the ref becomes symbolic. Any other
        // target gives a commit id.
        if (target.isSvn()) {
            linkRef(repository, ref, target.getSvnUrl());
        } else {
            // Forced, like run, so the ref may also move backwards.
            setRef(repository, ref, target.getLocalFile().getId(), true);
        }
    }

    /** As {@link #update(GitSvnRepository, RefName, GitTarget)}. */
    public static void updateRef(@NotNull GitSvnRepository repository, @NotNull RefName ref, @NotNull GitTarget target) throws IOException {
        update(repository, ref, target);
    }

    /** As {@link #update(GitSvnRepository, RefName, GitTarget)}. */
    @SneakyThrows
    public static void syncRef(@NotNull GitSvnRepository repository, @NotNull RefName ref, @NotNull GitTarget target) {
        update(repository, ref, target);
    }

    /**
     * Sets the branch that the working copy is on to the commit it was checked out at.
     */
    @SneakyThrows
    public static void syncWorkingCopy(@NotNull GitSvnRepository repository, @NotNull RefName branch, @NotNull ObjectKey commit, boolean force) {
        // The caller decides whether a move that is not a fast-forward is allowed.
        setRef(repository, branch, commit.getId(), force);
    }

    /**
     * Moves the ref to the commit; without force only a fast-forward is allowed.
     */
    @SneakyThrows
    public static void moveRef(@NotNull GitSvnRepository repository, @NotNull RefName ref, @NotNull ObjectKey commit, boolean force) {
        setRef(repository, ref, commit.getId(), force);
    }

    /**
     * Before the branch is deleted: HEAD on the branch is detached at the branch's commit, so it
     * does not point at a missing ref afterwards.
     */
    @SneakyThrows
    public static void removeBranch(@NotNull GitSvnRepository repository, @NotNull RefName branch) {
        Repository git = repository.getGitRepository();
        // Acts only when HEAD is on this very branch. A detached HEAD, or HEAD on another branch,
        // is left alone.
        if (!branch.getName().equals(headTarget(git))) {
            return;
        }
        Ref ref = git.getRef(branch.getName());
        // A branch that does not exist or has no id leaves HEAD as it is.
        if (ref == null || ref.getObjectId() == null) {
            return;
        }
        // With detach set to true, HEAD itself is written instead of the branch it links to.
        RefUpdate update = git.updateRef(Constants.HEAD, true);
        update.setNewObjectId(ref.getObjectId());
        // Forced, since turning a symbolic HEAD into a plain id is not a fast-forward.
        check(update.forceUpdate(), Constants.HEAD);
        repository.flushRefs();
    }

    /**
     * Sets the branch to the commit. With updateHead a HEAD detached at the branch's old commit
     * moves along.
     */
    @SneakyThrows
    public static void updateBranch(@NotNull GitSvnRepository repository, @NotNull RefName branch, @NotNull ObjectKey commit, boolean updateHead) {
        Repository git = repository.getGitRepository();
        // The old id is read before the branch moves, so that a HEAD detached at it can be
        // recognised afterwards.
        Ref old = git.getRef(branch.getName());
        ObjectId oldId = old != null ? old.getObjectId() : null;
        setRef(repository, branch, commit.getId(), true);
        // Only a detached HEAD is moved here. A HEAD on the branch already follows it through the
        // link.
        if (updateHead && oldId != null && headTarget(git) == null) {
            Ref head = git.getRef(Constants.HEAD);
            // A HEAD detached at any other commit stays where it is.
            if (head != null && oldId.equals(head.getObjectId())) {
                RefUpdate update = git.updateRef(Constants.HEAD, true);
                update.setNewObjectId(commit.getId());
                check(update.forceUpdate(), Constants.HEAD);
                repository.flushRefs();
            }
        }
    }

    /**
     * Sets the branch to the commit and puts HEAD on it; the working tree is applied afterwards by
     * the caller.
     */
    @SneakyThrows
    public static void checkout(@NotNull GitSvnRepository repository, @NotNull RefName branch, @NotNull CommitName commit, boolean force) {
        // The branch is set before HEAD is linked, so HEAD is never linked to a branch that does
        // not exist yet.
        setRef(repository, branch, commit.toObjectId(), force);
        linkRef(repository, RefName.HEAD, branch);
    }

    /**
     * Sets the branch to the target, puts HEAD on it and brings index and working tree along
     * through the access.
     */
    @SneakyThrows
    public static void checkout(@NotNull GitSvnRepository repository, @NotNull RefName branch, @NotNull GitTarget target, @NotNull FetchOptions access) {
        setRef(repository, branch, resolve(repository, target), true);
        linkRef(repository, RefName.HEAD, branch);
        // Index and working tree are updated only after both refs are set, so they follow the new
        // commit.
        access.updateHead(repository, new GitTarget(branch), true);
    }

    /**
     * Sets the ref to the target; when HEAD is on that ref, index and working tree follow through
     * the access.
     */
    @SneakyThrows
    public static void switchRef(@NotNull GitSvnRepository repository, @NotNull RefName ref, @NotNull GitTarget target, @NotNull FetchOptions access) {
        setRef(repository, ref, resolve(repository, target), true);
        // HEAD itself, or the branch HEAD is on, counts as checked out. Any other ref moves
        // without touching the working tree.
        if (ref.equals(RefName.HEAD) || ref.getName().equals(headTarget(repository.getGitRepository()))) {
            access.updateHead(repository, new GitTarget(ref), true);
        }
    }

    /**
     * Drops what the configuration says of the branch (its tracking), so that it is set up anew.
     */
    @SneakyThrows
    public static void prepareBranch(@NotNull GitSvnRepository repository, @NotNull RefName branch) {
        Repository git = repository.getGitRepository();
        StoredConfig config = git.getConfig();
        // The config names branches by short name, e.g. refs/heads/main becomes main.
        String name = Repository.shortenRefName(branch.getName());
        // A branch without a section leaves the config untouched and unsaved.
        if (config.getNames(ConfigConstants.CONFIG_BRANCH_SECTION, name).isEmpty()) {
            return;
        }
        config.unsetSection(ConfigConstants.CONFIG_BRANCH_SECTION, name);
        config.save();
    }

    @NotNull
    private static ObjectId resolve(@NotNull GitSvnRepository repository, @NotNull GitTarget target) {
        // A local target carries its commit. Otherwise the ref from getSvnUrl is resolved to the
        // commit it points at now.
        return target.isLocal() ? target.getLocalFile().getId() : repository.resolveRef(target.getSvnUrl()).getId();
    }

    /** The full name of the branch HEAD is on, or null when HEAD is detached. */
    @Nullable
    private static String headTarget(@NotNull Repository git) throws IOException {
        Ref head = git.getRef(Constants.HEAD);
        // A symbolic HEAD names its branch. A HEAD holding a plain id gives null.
        return head != null && head.isSymbolic() ? head.getTarget().getName() : null;
    }

    private static void setRef(@NotNull GitSvnRepository repository, @NotNull RefName ref, @NotNull ObjectId id, boolean force)
            throws IOException {
        RefUpdate update = repository.getGitRepository().updateRef(ref.getName());
        update.setNewObjectId(id);
        // Without force, a move that is not a fast-forward is rejected, and check turns the
        // rejection into an IOException.
        update.setForceUpdate(force);
        check(update.update(), ref.getName());
        // Refs are flushed only after a successful change; a failed check throws before this line.
        repository.flushRefs();
    }

    private static void linkRef(@NotNull GitSvnRepository repository, @NotNull RefName ref, @NotNull RefName target) throws IOException {
        RefUpdate update = repository.getGitRepository().updateRef(ref.getName());
        // link makes the ref symbolic, pointing at the target's name instead of at a commit.
        check(update.link(target.getName()), ref.getName());
        repository.flushRefs();
    }

    private static void check(@NotNull RefUpdate.Result result, @NotNull String name) throws IOException {
        // NO_CHANGE counts as success, so setting a ref to where it already is passes. REJECTED,
        // LOCK_FAILURE and every other result throw.
        switch (result) {
            case NEW:
            case FORCED:
            case FAST_FORWARD:
            case NO_CHANGE:
                return;
            default:
                throw new IOException("Cannot update " + name + ": " + result);
        }
    }
}
