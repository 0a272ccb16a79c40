package norterex;

import java.io.IOException;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Checks that the target commit can be reached from the source commit, so that moving the
 * source's ref back from the target loses nothing that the ref does not already hold.
 */
final class ConflictCheck {
    @NotNull
    private final LocalGitRepository repository;
    private CommitId source;
    private CommitId target;

    ConflictCheck(@NotNull LocalGitRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    public void setSource(@NotNull CommitId source) {
        this.source = source;
    }

    public void setTarget(@NotNull CommitId target) {
        this.target = target;
    }

    /**
     * True when the target is the source or one of its ancestors; false when it is not, when
     * either commit can't be read or when the walk was cancelled.
     */
    public boolean run(@NotNull Cancellable cancellable) {
        // Both setters must have run before this; the guard fails otherwise.
        Guard.require(source != null && target != null);
        // Equal ids answer true without opening a walk, so neither commit is read in this case.
        if (source.equals(target)) {
            return true;
        }
        RevWalk walk = new RevWalk(repository.getRepository());
        try {
            RevCommit sourceCommit = walk.parseCommit(source.toObjectId());
            RevCommit targetCommit = walk.parseCommit(target.toObjectId());
            // Only the source is a start point, so the walk covers the source and its ancestors.
            // When the target is not among them, all history behind the source is walked before
            // false comes back.
            walk.markStart(sourceCommit);
            for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
                // Checked once per commit visited.
                if (cancellable.isCancelled()) {
                    return false;
                }
                if (commit.equals(targetCommit)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            LocalGitRepository.LOG.warn("Checking " + target + " against " + source + " failed.", e);
            return false;
        } finally {
            // In finally, so the walk is released on every return, including cancellation and
            // failure.
            walk.dispose();
        }
    }
}
