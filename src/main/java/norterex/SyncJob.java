package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A synchronization of several repositories that the executor runs in the background: it locks
 * the repositories while it runs and reports what it changed to the context.
 */
interface SyncJob {

    /**
     * The repositories that the job works on.
     */
    @NotNull
    Set getRepositories();

    /**
     * Runs the job.
     *
     * @param session source of the repository sessions the job opens
     * @return what to run on the UI thread afterwards, or null
     */
    JobResult execute(Object session, Target target, OperationRefresher context, Progress progress, Cancellable cancellable)
            throws OperationException;
}
