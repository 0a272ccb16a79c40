package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The runner of a project window's background work that also hands the window's contexts to the
 * actions that its menus and tool bar hold: the requests on its repositories, the settings of its
 * push and open steps and the tools that compare, merge and edit its files.
 */
public abstract class ContextProvider extends TaskRunner implements MergeSourceFactory, GitService, PushContext, OpenContext {
    /**
     * All four arguments go to TaskRunner; this class adds only the accessors below, which each
     * window implements.
     */
    protected ContextProvider(@NotNull TaskExecutor executor, @NotNull SessionProvider sessions,
                              @NotNull OperationRefresher refresher, @NotNull Context context) {
        super(executor, sessions, refresher, context);
    }

    /**
     * Where the actions keep the choices that the user made last, such as whether a cherry-pick
     * commits.
     */
    public abstract BooleanStore getBooleanStore();

    /**
     * Opens the three-way Index Editor of a file.
     */
    public abstract IndexEditorFactory getEditorFactory();

    /**
     * Opens a conflicted file in the tool that merges it.
     */
    public abstract RefHandler getIgnoreRules();

    /**
     * Opens the comparisons of changed files.
     */
    public abstract CompareDispatcher getLogger();

    /**
     * Opens a file in the tool that solves its conflicts.
     */
    public abstract FileOpener getRemotes();
}
