package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The node of a Mercurial project in its host: the host and context it shows in, the project, the
 * handler that refreshes it when its directories change, and the tasks that run on it.
 */
public class HgProjectNode implements ProjectNode<HgProject>, CloneNode {
    @NotNull
    private final NodeHost host;
    @NotNull
    private final Context context;
    @NotNull
    private final RefreshHandler handler;
    @NotNull
    private final TaskManager tasks;
    @NotNull
    private final HgProject project;

    /**
     * Every argument is checked at run time; a null one fails with IllegalArgumentException naming
     * its position, counted from 0.
     */
    public HgProjectNode(@NotNull NodeHost host, @NotNull Context context, @NotNull RefreshHandler handler, @NotNull TaskManager tasks,
                         @NotNull HgProject project) {
        if (host == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (tasks == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (project == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        this.host = host;
        this.context = context;
        this.handler = handler;
        this.tasks = tasks;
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
    public TaskManager getTasks() {
        return this.tasks;
    }

    /**
     * The project clones into this node go to.
     */
    @NotNull
    public Object getProject() {
        // Returns the same instance as getRoot, only typed as Object.
        return this.project;
    }

    /**
     * The project the node shows.
     */
    @NotNull
    public HgProject getRoot() {
        return this.project;
    }

    /**
     * A project without working trees yet is new: repositories are opened into a project of their
     * own rather than into it.
     */
    public boolean isNew() {
        // Computed on each call, so the node stops being new as soon as the project gets its first
        // working tree.
        return this.project.getWorkingTreeSet().getFiles().isEmpty();
    }
}
