package norterex;

/**
 * What an action needs to run: the context its dialogs open on and the runner its tasks are
 * handed to. Actions reach both under several names (dialog, parent or shell context; runner,
 * executor, registrar or task runner).
 */
public abstract class ActionContext implements ActionEnvironment, ActionOwner, OperationHost, OperationRunner {
    /**
     * Both stay null when the no-argument constructor is used, until bind sets them.
     */
    private Context dialogContext;
    private TaskRunner taskRunner;

    protected ActionContext() {
    }

    protected ActionContext(Context dialogContext, TaskRunner taskRunner) {
        this.dialogContext = dialogContext;
        this.taskRunner = taskRunner;
    }

    /** Sets the context and runner where they are known only after construction. */
    protected final void bind(Context dialogContext, TaskRunner taskRunner) {
        // May be called again; the aliases read the fields on every call and so follow the new
        // values.
        this.dialogContext = dialogContext;
        this.taskRunner = taskRunner;
    }

    public Context getDialogContext() {
        return dialogContext;
    }

    public Context getParentContext() {
        // Every context alias goes through getDialogContext, so an override of it changes them
        // all.
        return getDialogContext();
    }

    public Context getShell() {
        return getDialogContext();
    }

    public Context getContext() {
        return getDialogContext();
    }

    public TaskRunner getTaskRunner() {
        return taskRunner;
    }

    /**
     * Every runner alias goes through getTaskRunner, so an override of it changes them all.
     */
    public TaskRunner getRunner() {
        return getTaskRunner();
    }

    public TaskRunner getExecutor() {
        return getTaskRunner();
    }

    public TaskRunner getTaskExecutor() {
        return getTaskRunner();
    }

    public TaskRunner getRegistrar() {
        return getTaskRunner();
    }

    /**
     * The context that the actions run from here belong to, whose dialog context their results
     * use: this context itself.
     */
    public ActionContext getOwner() {
        return this;
    }
}
