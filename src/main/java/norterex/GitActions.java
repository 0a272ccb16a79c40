package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.api.CherryPickResult;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Cherry-picks and merges of commits into the working tree of a project root, run with JGit on a
 * worker thread; conflicts and failures are reported on the UI thread.
 */
final class GitActions {
    private static final LogSink log = LogManager.getLogSink("norterex.git.actions");

    /** Under this key the merge dialog stores whether a merge is committed; true by default. */
    private static final String MERGE_COMMIT_KEY = "git.merge.commit";

    private GitActions() {
    }

    /**
     * Picks the commits in the order given, each committed on top of HEAD.
     */
    public static void cherryPick(@NotNull final List commitIds, @NotNull final ProjectRoot root, final MergeFlags flags, @NotNull final Context context) {
        // Copied so that later changes to the caller's list do not reach the worker.
        final List ids = new ArrayList(commitIds);
        run("Cherry-Pick", root, context, new GitJob() {
            public String run(Git git) throws Exception {
                // Stops at the first pick that is not OK; commits picked before it stay committed.
                for (Iterator it = ids.iterator(); it.hasNext();) {
                    CommitId id = (CommitId) it.next();
                    CherryPickResult result = git.cherryPick().include(id.toObjectId()).call();
                    if (result.getStatus() != CherryPickResult.CherryPickStatus.OK) {
                        // The failing paths may be null, which describePaths renders as a plain
                        // full stop.
                        return "Cherry-picking " + id + " stopped (" + result.getStatus() + ")" + describePaths(result.getFailingPaths() == null ? null : result.getFailingPaths().keySet());
                    }
                }
                return null;
            }
        });
    }

    /**
     * The log lists the selected commits newest first, so they are picked in reverse order and
     * the oldest lands first.
     */
    public static void cherryPickAll(@NotNull Collection selectedCommits, @NotNull ProjectRoot root, MergeFlags flags, @NotNull Context context) {
        List ids = new ArrayList();
        for (Iterator it = selectedCommits.iterator(); it.hasNext();) {
            // Each id goes to the front, reversing the order: a selection of C, B, A becomes A, B,
            // C.
            ids.add(0, it.next());
        }
        cherryPick(ids, root, flags, context);
    }

    /**
     * Merges the commit into HEAD. When the stored preference says not to commit, the merge
     * result is left in the working tree and the index only.
     */
    public static void mergeCommit(@NotNull final CommitId commitId, @NotNull ProjectRoot root, @NotNull BooleanStore settings, MergeFlags flags, @NotNull Context context) {
        // Read on the calling thread before the worker starts.
        final boolean commit = settings.getBoolean(MERGE_COMMIT_KEY, true);
        run("Merge", root, context, new GitJob() {
            public String run(Git git) throws Exception {
                MergeResult result = git.merge().include(commitId.toObjectId()).call();
                // Only MERGED creates a merge commit; fast-forwards and up-to-date results are
                // left as they are.
                if (!commit && result.getMergeStatus() == MergeResult.MergeStatus.MERGED) {
                    // JGit commits every merge: the commit is taken back, its result and merge head stay.
                    RevCommit merged = new RevWalk(git.getRepository()).parseCommit(result.getNewHead());
                    // A soft reset to the first parent takes the commit back but keeps the merged
                    // index and working tree.
                    git.reset().setMode(ResetCommand.ResetType.SOFT).setRef(merged.getParent(0).name()).call();
                    // Writing the merge head makes the next commit a merge with this commit as its
                    // second parent.
                    git.getRepository().writeMergeHeads(Collections.singletonList(commitId.toObjectId()));
                    // The merge message is kept for that later commit.
                    git.getRepository().writeMergeCommitMsg(merged.getFullMessage());
                }
                // Also true for a merge whose commit was taken back above, since its status is
                // still MERGED.
                if (result.getMergeStatus().isSuccessful()) {
                    return null;
                }
                // Conflicts are preferred, then failing paths, then checkout conflicts; the result
                // may still be null.
                Collection paths = result.getConflicts() != null ? result.getConflicts().keySet()
                    : result.getFailingPaths() != null ? result.getFailingPaths().keySet() : result.getCheckoutConflicts();
                return "Merging " + commitId + " stopped (" + result.getMergeStatus() + ")" + describePaths(paths);
            }
        });
    }

    private static String describePaths(Collection paths) {
        // Null or empty gives "."; otherwise each path follows " at:" on its own line, e.g. two
        // paths give " at:\na.txt\nb.txt".
        if (paths == null || paths.isEmpty()) {
            return ".";
        }
        StringBuilder builder = new StringBuilder(" at:");
        for (Iterator it = paths.iterator(); it.hasNext();) {
            builder.append('\n').append(it.next());
        }
        return builder.toString();
    }

    private interface GitJob {
        /** Returns null on success, else the message to show. */
        String run(Git git) throws Exception;
    }

    /**
     * Each job gets its own daemon thread; a null result means success and shows nothing.
     */
    private static void run(final String title, final ProjectRoot root, final Context context, final GitJob job) {
        final File directory = root.getDirectory();
        Thread worker = new Thread(title + " " + directory) {
            @Override
            public void run() {
                String problem;
                try {
                    // Throws when the directory is in no repository, which is reported like a
                    // failed job.
                    Repository repository = new FileRepositoryBuilder().findGitDir(directory).setMustExist(true).build();
                    try {
                        problem = job.run(new Git(repository));
                    } finally {
                        repository.close();
                    }
                } catch (Exception e) {
                    log.warn(title + " failed in " + directory, e);
                    // valueOf keeps a null exception message from failing; the dialog then shows
                    // "null".
                    problem = String.valueOf(e.getMessage());
                }
                if (problem != null) {
                    final String details = problem;
                    Fonts.runInSwtThread(new Runnable() {
                        public void run() {
                            ConflictChecker.showError(title, title + " could not be completed.", details, false, context);
                        }
                    });
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
    }
}
