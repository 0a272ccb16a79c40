package norterex;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.storage.file.ReflogEntry;
import org.jetbrains.annotations.NotNull;

/**
 * Computes push conditions once in the background and caches the result. The result and its
 * publication are guarded by lock.
 */
final class PushConditions
{
    public static PushConditions create(
        @NotNull NodeCacheView branch,
        @NotNull GitRepositorySnapshot repository,
        @NotNull LogRequestProvider cache,
        @NotNull ProcessListener listener)
    {
        PushConditions conditions = new PushConditions(branch, listener);
        // The check starts immediately, so it can run while the dialog is still open.
        conditions.scheduleCheck(repository, cache, listener);
        return conditions;
    }   // create


    public static boolean isSingleBranch(Set results)
    {
        return results.size() == 1;
    }   // isSingleBranch


    @NotNull
    public PushCheckResult checkConditions(Context context)
    {
        // Fast path: once the result is published, it is returned with no progress dialog.
        synchronized (lock) {
            if (result != null) {
                return result;
            }
        }
        // Blocks behind a progress dialog until the background task publishes a result. The task
        // publishes one even when it fails, so this wait ends.
        ProgressRunner.runWithProgress(new ConditionWaiter(this), runner,
            "Checking push conditions", false, new ProgressOwner(context), context);
        synchronized (lock) {
            return result;
        }
    }   // checkConditions


    /**
     * Returns true when any reflog entry of the branch has the commit as its old or new id.
     * IOException is wrapped in OperationException.
     */
    @SneakyThrows
    static boolean hasReflogEntry(
        LocalGitRepository db,
        NodeCacheView branch,
        CommitId commitId)
    {
        try {
            for (ReflogEntry entry : db.getRepository().getReflogReader(branch.getRefName())
                .getReverseEntries()) {
                if (CommitIds.fromObjectId(entry.getOldId()).equals(commitId)
                    || CommitIds.fromObjectId(entry.getNewId()).equals(commitId)) {
                    return true;
                }
            }
            return false;
        }
        catch (IOException ex) {
            throw new OperationException(ex);
        }
    }   // hasReflogEntry


    private PushConditions(@NotNull NodeCacheView branch, ProcessListener listener)
    {
        lock = new Object();
        this.branch = branch;
        runner = listener;
    }   // PushConditions


    private void scheduleCheck(GitRepositorySnapshot repository, LogRequestProvider sessions, ProcessListener runner)
    {
        runner.start(new ConditionsTask(this, sessions, repository));
    }   // scheduleCheck


    static final LogSink LOG = LogManager
        .getLogSink("norterex.push");

    PushCheckResult result;
    final Object lock;
    final NodeCacheView branch;
    private final ProcessListener runner;
}   // PushConditions
