package norterex;

/**
 * The action context of one window, handed to each action that its menus and tool bar hold.
 */
public class ActionScope extends ActionContext implements GuardContext, MergeOptions, OperationContext {
    /** The merges and cherry-picks of the window's actions run with the flags of no option. */
    private static final MergeFlags DEFAULT_FLAGS = new MergeFlags() {
    };

    public ActionScope(Context dialogContext, TaskRunner taskRunner) {
        super(dialogContext, taskRunner);
    }

    public MergeFlags getMergeFlags() {
        return DEFAULT_FLAGS;
    }

    /**
     * The window's background work runs one piece after the other on its task runner.
     */
    public OperationQueue getQueue() {
        // The queue is the task runner itself, so queued operations and submitted tasks run in one
        // sequence.
        return getTaskRunner();
    }
}
