package norterex;

import java.util.Collections;

/**
 * Task object for doing checkout operations.
 */
final class CommitGraphReloadTask extends BaseTask {

    /**
     * The loader whose model supplies the source and whose refs are reloaded.
     */
    private final CommitGraphLoader operation;
    /**
     * Chooses the load mode: CLEAN when true, FORCE when false.
     */
    private final boolean clean;
    /**
     * Opens a fresh request on each runCheckout call.
     */
    private final SessionFactory connector;

    /**
     * Creates a new <code>CommitGraphReloadTask</code> instance.
     *
     * @param  view  the view that will do the actual checkout operation
     * @param  clearCache  specifies whether the cache should be cleared as well
     * @param  context  the context to obtain the repository from
     * @param  caller  the component that initiated the reload
     */
    public CommitGraphReloadTask(CommitGraphLoader view, boolean clearCache, SessionFactory context, TaskOwner caller) {
        // The arguments are checked inside the super call because super must come first. The
        // checker hands back the caller to pass on.
        super(checkArguments(view, context, caller));

        operation = view;
        clean = clearCache;
        connector = context;
    }

    /**
     * Throws IllegalArgumentException naming the index of the first null argument. The index
     * follows the constructor's parameter order.
     */
    private static TaskOwner checkArguments(CommitGraphLoader view, SessionFactory context, TaskOwner caller) {
        if (view == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (caller == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        // The clearCache flag is a primitive and needs no null check, which is why argument 1 is
        // missing from the checks above.
        return caller;
    }

    /**
     * Runs the checkout operation.
     *
     * @param  pr  the progress reporter to inform about the task's progress
     * @param  ch  the cancellable that is called when the user cancels the task
     * @param  uiContext  the context of the operation
     *
     * @return  the result of the execution, or <code>null</code> if no result is expected
     */
    @Override
    protected TaskResult execute(ProgressReporter pr, Cancellable ch, Context uiContext) {
        // Each null argument is rejected with its index before any work starts.
        if (pr == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (ch == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (uiContext == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        // The checkout runs synchronously on the task thread, and the task yields no follow-up
        // result.
        runCheckout();

        return null;
    }

    /**
     * Runs the checkout operation synchronously.
     */
    public void runCheckout() {
        // The request opened from the model's source is owned by this method and always closed in
        // the finally block, even if reloading fails.
        LogRequest request = connector.open(operation.getModel().getSource());
        try {
            // An empty collection is passed for the second argument, so no extra entries are added
            // to the reload.
            operation.reloadRefs(request, Collections.emptyList(), clean ? LoadMode.CLEAN : LoadMode.FORCE);
        } finally {
            request.close();
        }
    }

}
