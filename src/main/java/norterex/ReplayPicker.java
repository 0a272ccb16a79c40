package norterex;

import java.util.Map;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps at most one pick open. The pending flag makes pickCommit and finishPick alternate, and the
 * message calls are allowed only between them.
 */
class ReplayPicker {
    @NotNull
    private final ReplayEngine repo;
    @NotNull
    private final Map commitIds;
    @NotNull
    private final GitDetector walker;
    private boolean pending;

    public ReplayPicker(@NotNull ReplayEngine repo, @NotNull Map commitIds, @NotNull GitDetector walker) {
        this.repo = repo;
        this.commitIds = commitIds;
        this.walker = walker;
    }

    public void pickCommit(@NotNull CommitId commit, @NotNull Monitor monitor) {
        Guard.require(!pending);
        pending = true;
        // Commits missing from commitIds are looked up as null.
        repo.replay((String) commitIds.get(commit), true, monitor);
    }

    public void pickCommitWithMessage(@NotNull CommitId commit, @NotNull String message, @NotNull Monitor monitor) {
        Guard.require(pending);
        repo.replay((String) commitIds.get(commit), message, monitor);
    }

    public void commitWithMessage(@NotNull String message, @NotNull Monitor monitor) {
        Guard.require(pending);
        repo.replay(false, false, message, monitor);
    }

    public @NotNull CommitId finishPick(@NotNull Monitor monitor) {
        Guard.require(pending);
        pending = false;
        // Completes the pending pick, flushes it, and returns the new HEAD.
        repo.replay(true, true, null, monitor);
        repo.flush(monitor);
        return walker.getWorkingCopyParent();
    }
}
