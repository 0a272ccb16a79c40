package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The runner of one window's background work: the operations, jobs and tasks of its actions run
 * on the application's task executor, with requests opened through the session provider for the
 * window's context. What a piece of work leaves to do, or its failure, is shown in that context
 * on the UI thread; what it changed is reported to the refresher.
 */
public class TaskRunner implements JobRunner, OperationQueue, ActionOutput, RepositoryRoots {
    @NotNull
    private final TaskExecutor executor;
    @NotNull
    private final SessionProvider sessions;
    @NotNull
    private final OperationRefresher refresher;
    @NotNull
    private final Context context;
    /**
     * The clients of the Mercurial repositories that the window's tasks work on.
     */
    private final HgClientPool hgClients = new HgClientPool();

    public TaskRunner(@NotNull TaskExecutor executor, @NotNull SessionProvider sessions, @NotNull OperationRefresher refresher,
                      @NotNull Context context) {
        if (executor == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (sessions == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (refresher == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.executor = executor;
        this.sessions = sessions;
        this.refresher = refresher;
        this.context = context;
    }

    /**
     * Runs the task on the runner while a modal progress dialog blocks the owner's window.
     */
    public static void run(@NotNull OperationTask task, @NotNull ProcessListener runner, @NotNull String title,
                           boolean cancelable, @NotNull ProgressSource owner, @NotNull Context context) {
        ProgressRunner.runWithProgress(task, runner, title, cancelable, new ProgressOwner(owner.getShell()), context);
    }

    /**
     * The context that the work's dialogs and results go to.
     */
    @NotNull
    public Context getContext() {
        return context;
    }

    /**
     * The executor the work runs on.
     */
    @NotNull
    public TaskExecutor getExecutor() {
        return executor;
    }

    /**
     * An executor whose scheduled operations (Delete of local files) run as this runner's: on the
     * application's executor, with this window's requests, refresher and context.
     */
    @NotNull
    public TaskExecutor getOperationExecutor() {
        final TaskRunner runner = this;
        return new TaskExecutor() {
            @Override
            public void executeOperation(@NotNull Operation operation, @NotNull ProgressSpec progress) {
                runner.execute(operation, progress);
            }
        };
    }

    /**
     * Runs the operation in the background; the progress spec names it.
     */
    public void execute(@NotNull Operation operation, @NotNull ProgressSpec progress) {
        executor.runOperation(operation, progress, sessions, refresher, context);
    }

    public void schedule(@NotNull Operation operation, @NotNull ProgressSpec progress) {
        execute(operation, progress);
    }

    /**
     * Runs the operation in the background; the same as execute.
     */
    public void run(@NotNull Operation operation, @NotNull ProgressSpec progress) {
        execute(operation, progress);
    }

    /**
     * Runs the task on its repository in the background; the same as execute.
     */
    public void run(@NotNull RepositoryTask task, @NotNull ProgressSpec progress) {
        execute(task, progress);
    }

    public void schedule(@NotNull ProjectOperation job, @NotNull ProgressSpec progress) {
        execute(job, progress);
    }

    public void submit(@NotNull Operation operation, @NotNull ProgressSpec progress) {
        execute(operation, progress);
    }

    /**
     * Runs the operation in the background under the name of its class.
     */
    public void schedule(@NotNull Operation operation) {
        execute(operation, new PrefixFilter(operation.getClass().getSimpleName()));
    }

    /**
     * Runs the operation in the background under the name of the action that started it.
     */
    public void schedule(@NotNull Operation operation, @NotNull UiAction action) {
        execute(operation, new PrefixFilter(action.getName()));
    }

    /**
     * Runs the task on its repository, with a request opened for it and released afterwards.
     */
    public void execute(@NotNull final RepositoryTask task, @NotNull ProgressSpec progress) {
        executor.run(new TaskExecutor.Work() {
            public Set getRepositories() {
                return Collections.singleton(task.getProject());
            }

            public Object run(TaskExecutor.OperationSessions sessions, Target target, ProgressReporter reporter,
                              Cancellable cancellable) throws OperationException {
                ProjectContext project = task.getProject();
                LogRequest request = sessions.open(project);
                try {
                    return task.execute(RepoLocation.of(project.getRootDirectory(), VfsPath.ROOT), request, target,
                                        refresher, reporter, cancellable);
                } finally {
                    request.release();
                }
            }
        }, progress.getName(), sessions, context);
    }

    public void schedule(@NotNull RepositoryTask task, @NotNull ProgressSpec progress) {
        execute(task, progress);
    }

    /**
     * Runs the action on its repository in the background; what it leaves to do runs in the
     * context.
     */
    public void run(@NotNull final RepoAction action, @NotNull ProgressSpec progress) {
        executor.run(new TaskExecutor.Work() {
            public Set getRepositories() {
                return Collections.singleton(action.getRepository().getProjectContext());
            }

            public Object run(TaskExecutor.OperationSessions sessions, Target target, ProgressReporter reporter,
                              Cancellable cancellable) throws OperationException {
                ProjectContext project = action.getRepository().getProjectContext();
                LogRequest request = sessions.open(project);
                try {
                    return action.createOperation(RepoLocation.of(project.getRootDirectory(), VfsPath.ROOT), request,
                                                  target, refresher, reporter, cancellable);
                } finally {
                    request.release();
                }
            }
        }, progress.getName(), sessions, context);
    }

    /**
     * Runs the job on its repositories in the background.
     */
    public void schedule(@NotNull final SyncJob job, @NotNull ProgressSpec progress) {
        executor.run(new TaskExecutor.Work() {
            public Set getRepositories() {
                return job.getRepositories();
            }

            public Object run(TaskExecutor.OperationSessions sessions, Target target, ProgressReporter reporter,
                              Cancellable cancellable) throws OperationException {
                return job.execute(sessions, target, refresher, Progress.NONE, cancellable);
            }
        }, progress.getName(), sessions, context);
    }

    /**
     * Prepares the factory's operation in the background; what it returns runs in the context.
     */
    public void execute(@NotNull final OperationFactory factory) {
        executor.run(new TaskExecutor.Work() {
            public Set getRepositories() {
                return Collections.emptySet();
            }

            public Object run(TaskExecutor.OperationSessions sessions, Target target, ProgressReporter reporter,
                              Cancellable cancellable) {
                return factory.create(sessions, reporter, cancellable, context);
            }
        }, factory.getClass().getSimpleName(), sessions, context);
    }

    public void submit(@NotNull OperationFactory factory) {
        execute(factory);
    }

    /**
     * Runs the operation of the changes view in the background.
     */
    public void add(@NotNull OperationBase operation) {
        submit(operation);
    }

    public void add(@NotNull Operation operation, @NotNull ProgressSpec progress) {
        execute(operation, progress);
    }

    public void add(@NotNull final Preparable<PrepareTarget> operation) {
        executor.run(new TaskExecutor.Work() {
            public Set getRepositories() {
                return Collections.emptySet();
            }

            public Object run(TaskExecutor.OperationSessions sessions, Target target, ProgressReporter reporter,
                              Cancellable cancellable) throws OperationException {
                return operation.prepare(sessions, reporter, cancellable, context);
            }
        }, operation.getClass().getSimpleName(), sessions, context);
    }

    public void schedule(@NotNull FileOperation operation, @NotNull ProgressSpec progress) {
        execute(operation, progress);
    }

    /**
     * Runs the scan in the background; what its result hands on runs in the context.
     */
    public void schedule(@NotNull FileSystemScanOperation operation) {
        execute(operation);
    }

    /**
     * Runs the task in the background; what follows goes to the task's shell, or else to the
     * context.
     */
    public void submit(@NotNull final BackgroundTask task) {
        ShellProvider shell = task.getShellProvider();
        executor.run(new TaskExecutor.Work() {
            public Set getRepositories() {
                return Collections.emptySet();
            }

            public Object run(TaskExecutor.OperationSessions sessions, Target target, ProgressReporter reporter,
                              Cancellable cancellable) {
                return task.execute(reporter, cancellable);
            }
        }, task.toString(), sessions, shell != null ? shell.getShell() : context);
    }

    /**
     * Runs the task against the session provider of the window.
     */
    public void submit(@NotNull BackgroundJob task) {
        runTask(task, sessions);
    }

    /**
     * Runs the task against the session provider of the window, shown under the given progress.
     */
    public void submit(@NotNull final BackgroundJob task, @NotNull ProgressSpec progress) {
        executor.run(new TaskExecutor.Work() {
            public Set getRepositories() {
                return Collections.emptySet();
            }

            public Object run(TaskExecutor.OperationSessions ignored, Target target, ProgressReporter reporter,
                              Cancellable cancellable) throws OperationException {
                return task.execute(sessions, reporter, cancellable, context);
            }
        }, progress.getName(), sessions, context);
    }

    /**
     * Runs the enabler against the Mercurial clients of the window.
     */
    public void schedule(@NotNull HgExtensionsEnabler enabler) {
        runTask(enabler, hgClients);
    }

    /**
     * Scans the operation's tree in the background; the same as scheduleScan.
     */
    public void run(@NotNull FileSystemScanOperation operation) {
        scheduleScan(operation);
    }

    /**
     * Scans the operation's tree in the background; its result runs in the context.
     */
    public void scheduleScan(@NotNull final FileSystemScanOperation operation) {
        executor.run(new TaskExecutor.Work() {
            public Set getRepositories() {
                return Collections.singleton(operation.target.getProjectContext());
            }

            public Object run(TaskExecutor.OperationSessions sessions, Target target, ProgressReporter reporter,
                              Cancellable cancellable) {
                return operation.run(sessions, reporter, cancellable, context);
            }
        }, operation.getClass().getSimpleName(), sessions, context);
    }

    /**
     * Adds the remote that the task verified.
     */
    public void execute(@NotNull AddRemoteTask task, @NotNull ProgressSpec progress) {
        runRemoteTask(task.getRepositories(), task::run, progress);
    }

    /**
     * Deletes the task's remote.
     */
    public void execute(@NotNull DeleteRemoteTask task, @NotNull ProgressSpec progress) {
        runRemoteTask(task.getRepositories(), task::run, progress);
    }

    /**
     * Changes the task's remote.
     */
    public void execute(@NotNull EditRemoteTask task, @NotNull ProgressSpec progress) {
        runRemoteTask(task.getRepositories(), task::run, progress);
    }

    /**
     * Runs a task on the remotes of one repository with a request opened on that repository.
     */
    private void runRemoteTask(@NotNull final Set repositories, @NotNull final RemoteTask task,
                               @NotNull ProgressSpec progress) {
        executor.run(new TaskExecutor.Work() {
            public Set getRepositories() {
                return repositories;
            }

            public Object run(TaskExecutor.OperationSessions sessions, Target target, ProgressReporter reporter,
                              Cancellable cancellable) throws OperationException {
                // The remote tasks name their repository by its root directory.
                Object repository = repositories.iterator().next();
                LogRequest request = sessions.open(repository instanceof ProjectContext ? (ProjectContext) repository
                                                   : new CacheDir((File) repository));
                try {
                    return task.run(request, target, refresher, reporter, cancellable);
                } finally {
                    request.release();
                }
            }
        }, progress.getName(), sessions, context);
    }

    private void runTask(@NotNull final BackgroundJob task, @NotNull final Object target) {
        executor.run(new TaskExecutor.Work() {
            public Set getRepositories() {
                return Collections.emptySet();
            }

            public Object run(TaskExecutor.OperationSessions sessions, Target ignored, ProgressReporter reporter,
                              Cancellable cancellable) throws OperationException {
                return task.execute(target, reporter, cancellable, context);
            }
        }, task.getClass().getSimpleName(), sessions, context);
    }

    /**
     * The work of a task on the remotes of a repository.
     */
    private interface RemoteTask {
        TaskResult run(@NotNull LogRequest sessions, @NotNull Target target, @NotNull OperationRefresher refresher,
                       @NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException;
    }
}
