package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The node of a Git project in its host: the host and context it shows in, the handler that
 * refreshes it when its directories change, the task manager that runs its tasks, and the project.
 */
public class GitProjectNode implements ProjectNode<GitProject>, CloneNode {
    @NotNull
    private final NodeHost host;
    @NotNull
    private final Context context;
    @NotNull
    private final RefreshHandler handler;
    @NotNull
    private final TaskManager taskManager;
    @NotNull
    private final GitProject project;

    /**
     * The arguments are checked in order; a null one throws IllegalArgumentException naming its
     * index, 0 to 4.
     */
    public GitProjectNode(@NotNull NodeHost host, @NotNull Context context, @NotNull RefreshHandler handler, @NotNull TaskManager taskManager,
                          @NotNull GitProject project) {
        if (host == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (taskManager == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.host = host;
        this.context = context;
        this.handler = handler;
        // The project is checked after three fields are set; a throw still leaves no node behind.
        if (project == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        this.taskManager = taskManager;
        this.project = project;
    }

    @NotNull
    public NodeHost getHost() {
        return this.host;
    }

    @NotNull
    public Context getContext() {
        return this.context;
    }

    @NotNull
    public RefreshHandler getHandler() {
        return this.handler;
    }

    @NotNull
    public TaskManager getTaskManager() {
        return this.taskManager;
    }

    /**
     * The project the node shows.
     */
    @NotNull
    public GitProject getRoot() {
        return this.project;
    }

    /**
     * The Git project that clones into this node go to: they run on the executor of the node's
     * tasks, and their dialogs open in the node's context.
     */
    @NotNull
    public Object getProject() {
        final GitProjectNode node = this;
        // Read once and captured, so every settings and environment object from this project uses
        // this one executor.
        final TaskExecutor executor = this.taskManager.getQueue().getExecutor();
        return new GitCloneProject() {
            @NotNull
            public CloneNode getCloneNode() {
                return node;
            }

            @NotNull
            public CloneSettings getCloneSettings() {
                // A new CloneSettings on each call, always around the same executor.
                return new CloneSettings(executor);
            }

            @Nullable
            public ProgressReporter getProgressHandler() {
                // No progress reporter is offered; callers must accept null.
                return null;
            }

            @NotNull
            public CloneEnvironment getProject() {
                return new CloneEnvironment() {
                    @NotNull
                    public ProcessListener getFileSystem() {
                        // The task executor serves as the process listener too.
                        return executor;
                    }

                    @NotNull
                    public Context getProperties() {
                        return node.getContext();
                    }

                    @NotNull
                    public GitRepoSettings getState() {
                        // Looked up from the node's context on each call, not cached.
                        return GitRepoSettings.forContext(node.getContext());
                    }
                };
            }

            /**
             * The Git settings are read anew on every call.
             */
            @Nullable
            public GitRepoSettings getState(boolean refresh) {
                // The refresh flag makes no difference here.
                return GitRepoSettings.forContext(node.getContext());
            }
        };
    }
}
