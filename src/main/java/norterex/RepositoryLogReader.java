package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Reads the log of a repository path by path: for a path, the last commit on HEAD that changed it.
 * The answers are kept until {@link #reset()}, which a caller uses once HEAD has moved.
 */
final class RepositoryLogReader implements PathCommitLookup {
    private static final LogSink LOG = LogManager.getLogSink("norterex.core.repository");

    private final Repository repository;
    /**
     * Every answer is kept, a null commit included, so a path is walked at most once until reset.
     */
    private final Map<String, MergeOutput> found = new HashMap<String, MergeOutput>();

    /**
     * The options are those of the scan the reader belongs to; reading the log needs none of them.
     */
    RepositoryLogReader(@NotNull Repository repository, LogOptions options) {
        this.repository = repository;
    }

    /**
     * The path with the name of the last commit that changed it, or with null where no commit on
     * HEAD touched it or the repository has no HEAD.
     */
    public synchronized MergeOutput find(String path) {
        MergeOutput result = found.get(path);
        if (result == null) {
            result = new MergeOutput(path, findLastCommit(path));
            found.put(path, result);
        }
        return result;
    }

    public synchronized void reset() {
        found.clear();
    }

    private String findLastCommit(String path) {
        RevWalk walk = new RevWalk(repository);
        try {
            // Resolved on each walk; a repository without HEAD gives null rather than an
            // exception.
            ObjectId head = repository.resolve("HEAD");
            if (head == null) {
                return null;
            }
            walk.markStart(walk.parseCommit(head));
            // An empty path stands for the root: no filter, so the answer is HEAD itself.
            if (path.length() > 0) {
                // With ANY_DIFF only commits whose tree differs from a parent's at the path pass
                // the filter.
                walk.setTreeFilter(AndTreeFilter.create(PathFilter.create(path), TreeFilter.ANY_DIFF));
            }
            // The first commit the walk yields is taken as the last change of the path.
            RevCommit commit = walk.next();
            return commit != null ? commit.name() : null;
        } catch (IOException e) {
            LOG.warn("Reading the log of " + path + " in " + repository.getDirectory() + " failed.", e);
            // A read failure is answered like an untouched path, and find keeps that answer until
            // reset.
            return null;
        } finally {
            walk.release();
        }
    }
}
