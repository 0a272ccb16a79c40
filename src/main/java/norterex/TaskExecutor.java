package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The executor of the application: it runs all background work, each piece on a daemon thread of
 * its own, and serves wherever a process listener is asked for.
 */
public class TaskExecutor extends DefaultProcessListener {
    private static final LogSink LOG = LogManager.getLogSink("norterex.task");

    /**
     * Lock keys of the repositories held by running work. It is guarded by its own monitor, and
     * waiters block on that monitor too.
     */
    private final Set lockedRepositories = new HashSet();
    private volatile SessionProvider sessions;
    private volatile OperationRefresher refresher;

    public TaskExecutor() {
        super("norterex-task");
    }

    /**
     * Runs a queued task in the background, without progress reporting; the result it hands back
     * runs on the UI thread. A cancelled task simply ends.
     */
    public void submit(@NotNull final QueuedTask task) {
        if (task == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        execute(new Runnable() {
            public void run() {
                try {
                    // What the task leaves to do runs on the UI thread, its dialogs over the top window.
                    finish(task.execute(ProgressReporter.NULL, Progress.NONE), ConflictTracker.instance.getParentProvider());
                } catch (CancelledException e) {
                    // A cancelled task ends quietly: no result is finished, and only a log line is
                    // written.
                    LOG.info("Task " + task + " was cancelled.");
                }
            }

            @Override
            public String toString() {
                return String.valueOf(task);
            }
        });
    }

    /**
     * Works off the queue's waiting tasks in the background. The credentials are those of the
     * proxy the tasks connect through; they ask for the password themselves when they need it.
     */
    public void submit(@NotNull TaskQueue queue, @NotNull ProxyCredentials credentials) {
        if (queue == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (credentials == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // The queue itself is the Runnable handed to execute.
        execute(queue);
    }

    /**
     * Runs the operation in the background on the sessions set with setOperationServices; what it
     * leaves to do, or its failure, goes to the application's top window.
     */
    public void schedule(@NotNull Operation operation, @NotNull ProgressSpec progress) {
        executeOperation(operation, progress);
    }

    /**
     * Same as schedule, under the name the repository checks use.
     */
    public void executeOperation(@NotNull final Operation operation, @NotNull ProgressSpec progress) {
        if (operation == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (progress == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Each field is read once into a local, so a concurrent setOperationServices cannot mix an
        // old and a new value within this call.
        final SessionProvider sessions = this.sessions;
        final OperationRefresher refresher = this.refresher;
        if (sessions == null || refresher == null) {
            // Fails at once on the calling thread when setOperationServices has not been called
            // yet.
            throw new IllegalStateException("No sessions to run " + operation + " on.");
        }
        runOperation(operation, progress, sessions, refresher, ConflictTracker.instance.getParentProvider());
    }

    /**
     * Sets where the operations scheduled on this executor itself open their requests and report
     * what they changed. A window's operations don't go through these: they are scheduled on the
     * executor of the window's runner (TaskRunner.getOperationExecutor), which reports to that window.
     */
    public void setOperationServices(@NotNull SessionProvider sessions, @NotNull OperationRefresher refresher) {
        this.sessions = sessions;
        this.refresher = refresher;
    }

    /**
     * Runs the operation in the background with requests opened for the context; its
     * repositories are locked against other work of this executor while it runs.
     */
    public void runOperation(@NotNull final Operation operation, @NotNull ProgressSpec progress,
                             @NotNull SessionProvider sessions, @NotNull final OperationRefresher refresher,
                             @NotNull Context context) {
        run(new Work() {
            public Set getRepositories() {
                // The operation's dependencies are the repositories that stay locked while it
                // runs.
                return operation.getDependencies();
            }

            public Object run(OperationSessions session, Target target, ProgressReporter reporter,
                              Cancellable cancellable) throws OperationException {
                return operation.execute(session, target, refresher, reporter, cancellable);
            }

            @Override
            public String toString() {
                return String.valueOf(operation);
            }
        }, progress.getName(), sessions, context);
    }

    /**
     * Runs the work on a thread of its own once none of its repositories is locked by other work.
     * The output of the Git commands goes to the log under the job's name; the warnings the work
     * recorded, what it leaves to do and its failure are shown in the context on the UI thread.
     */
    void run(@NotNull final Work work, @Nullable final String name, @NotNull final SessionProvider sessions,
             @NotNull final Context context) {
        // A null name falls back to the work's toString.
        final String title = name != null ? name : String.valueOf(work);
        // The commands of the work go to the Output panel of the context's window.
        final OutputPanel output = OutputPanel.of(context);
        // OutputPanel.of is called before execute, so the panel is looked up on the caller's
        // thread, not the background one.
        execute(new Runnable() {
            public void run() {
                OutputPanel.runIn(output, this::runWork);
            }

            private void runWork() {
                Set repositories = work.getRepositories();
                // Blocks this background thread until no other work holds any of the repositories;
                // an interrupt ends the work without running it.
                if (!lock(repositories)) {
                    LOG.info(title + " was interrupted.");
                    return;
                }
                try {
                    OperationSessions session = new OperationSessions(sessions, context);
                    // A fresh Target for each run, so the warnings of one piece of work never mix
                    // with another's; its output goes to the log under the title.
                    Target target = new Target(session.getOptions(), new OutputLog(title), VfsPath.ROOT);
                    Object result = work.run(session, target, ProgressReporter.NULL, new CancelToken());
                    // Warnings are shown only when the work returns normally; after a failure or
                    // cancel they are not shown.
                    showWarnings(title, target.getWarnings(), context);
                    finish(result, context);
                } catch (OperationCancelledException e) {
                    LOG.info(title + " was cancelled.");
                } catch (final OperationException e) {
                    LOG.error(title + " failed.", e);
                    FailureReporter.report(title, e, false, context);
                } finally {
                    // Reached only after a successful lock, so an interrupted lock never releases
                    // keys it did not take; unlocking wakes work waiting for these repositories.
                    unlock(repositories);
                }
            }

            @Override
            public String toString() {
                return title;
            }
        });
    }

    /**
     * Runs what a job hands back (a listener, callback or pending action) on the UI thread.
     */
    static void finish(@Nullable final Object result, @NotNull final Context context) {
        // Nothing to do for a null result, and no UI task is posted.
        if (result == null) {
            return;
        }
        Fonts.asyncExec(new Runnable() {
            public void run() {
                // Any result type other than these three is ignored.
                if (result instanceof InitListener) {
                    ((InitListener) result).accept(context);
                } else if (result instanceof Callback) {
                    ((Callback) result).run(context);
                } else if (result instanceof PendingAction) {
                    ((PendingAction) result).perform(context);
                }
            }
        });
    }

    private static void showWarnings(String title, List<String> warnings, Context context) {
        if (warnings.isEmpty()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Joined with newlines and no trailing one: two warnings "a" and "b" give "a", a newline,
        // then "b".
        for (Iterator<String> it = warnings.iterator(); it.hasNext();) {
            text.append(it.next());
            if (it.hasNext()) {
                text.append('\n');
            }
        }
        ConflictChecker.showWithParent(title, text.toString(), null, true, context);
    }

    /**
     * Waits until none of the repositories is locked and locks them; false when interrupted.
     */
    private boolean lock(Set repositories) {
        synchronized (lockedRepositories) {
            // A loop, not a single check: after a wake-up another piece of work may have taken one
            // of the repositories first, and wait can also wake spuriously.
            while (intersects(repositories)) {
                try {
                    lockedRepositories.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the thread's owner still sees it.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            // The keys are added under the same lock as the check, so two pieces of work can never
            // both pass it for one repository.
            for (Iterator it = repositories.iterator(); it.hasNext();) {
                lockedRepositories.add(lockKey(it.next()));
            }
            return true;
        }
    }

    private boolean intersects(Set repositories) {
        for (Iterator it = repositories.iterator(); it.hasNext();) {
            if (lockedRepositories.contains(lockKey(it.next()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Work names a repository by its context or by its root directory; both lock the directory.
     */
    private static Object lockKey(Object repository) {
        if (repository instanceof ProjectContext) {
            // getAbsoluteFile makes a relative and an absolute path to the same directory one key;
            // it does not resolve symbolic links or "..".
            return ((ProjectContext) repository).getRootDirectory().getAbsoluteFile();
        }
        // Anything else is used as the key as it is and compared by its own equals.
        return repository instanceof File ? ((File) repository).getAbsoluteFile() : repository;
    }

    private void unlock(Set repositories) {
        synchronized (lockedRepositories) {
            for (Iterator it = repositories.iterator(); it.hasNext();) {
                lockedRepositories.remove(lockKey(it.next()));
            }
            // notifyAll, not notify: several waiters may each need a different repository that was
            // just freed.
            lockedRepositories.notifyAll();
        }
    }

    /**
     * Background work on repositories: the operations, jobs and tasks that the runners hand in.
     */
    interface Work {
        @NotNull
        Set getRepositories();

        Object run(@NotNull OperationSessions sessions, @NotNull Target target, @NotNull ProgressReporter progress,
                   @NotNull Cancellable cancellable) throws OperationException;
    }

    /**
     * The sessions of one piece of work: requests are opened through the application's session
     * provider for the context the work reports to, so their prompts go to its window.
     */
    static final class OperationSessions implements RequestSource, SessionSource, LogRequestFactory, SessionProvider, PrepareTarget {
        private final SessionProvider sessions;
        private final Context context;

        OperationSessions(@NotNull SessionProvider sessions, @NotNull Context context) {
            this.sessions = sessions;
            this.context = context;
        }

        @NotNull
        public LogRequest open(@NotNull ProjectContext project) {
            // open always uses index 0; createRequest and createNode pass their index through.
            return sessions.createNode(project, 0, context);
        }

        @NotNull
        public LogRequest createRequest(@NotNull ProjectContext project, int index, @NotNull Context context) {
            // The context argument is used here, not the one this object was built with.
            return sessions.createNode(project, index, context);
        }

        @NotNull
        public LogRequest getNode(@NotNull ProjectContext project) {
            return open(project);
        }

        @NotNull
        public RemoteSession createSession(boolean forLogging, @NotNull Context context) {
            return sessions.createSession(forLogging, context);
        }

        @NotNull
        public LogRequest createNode(@NotNull ProjectContext project, int index, @NotNull Context context) {
            return sessions.createNode(project, index, context);
        }

        /**
         * Opens a request whose prompts go to the window of the work, as open does.
         */
        @NotNull
        public LogRequest openSession(@NotNull ProjectContext project) {
            return open(project);
        }

        public LogRequest create(@NotNull ProjectContext project) {
            return open(project);
        }

        /**
         * The options of the Git executable that the sessions of the context run, once that
         * executable is verified.
         */
        @NotNull
        Options getOptions() throws OperationCancelledException {
            RemoteSession session = sessions.createSession(false, context);
            try {
                // The first work verifies the Git executable; a bad one leads to the preferences.
                AppTransportResultHandler handler = session.getSettings().getResultHandler();
                if (handler != null) {
                    handler.handleRepository(session.getSettings());
                }
                return Options.get(session.getSettings().getGitExecutable());
            } finally {
                // The session is closed even when verification throws.
                session.close();
            }
        }
    }

    /**
     * Writes the output of a job's Git commands to the log under the job's name.
     */
    private static final class OutputLog implements MessageListener {
        private final String name;

        OutputLog(String name) {
            this.name = name;
        }

        public void onMessage(@NotNull String message) {
            // Output and errors both go to the log under the job's name; errors go at warn level.
            LOG.info(name + ": " + message);
        }

        public void onError(@NotNull String message) {
            LOG.warn(name + ": " + message);
        }

        public void onFinished() {
            LOG.info(name + " finished.");
        }
    }
}
