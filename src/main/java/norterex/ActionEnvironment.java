package norterex;

/**
 * The dialog context and task runner of the window an action belongs to.
 */
interface ActionEnvironment {
    /**
     * ActionContext answers every one of these with its single dialog context or task runner.
     */
    Context getContext();

    Context getShell();

    TaskRunner getExecutor();

    TaskRunner getRunner();

    TaskRunner getTaskExecutor();
}
