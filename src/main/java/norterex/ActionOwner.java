package norterex;

/**
 * Where an action shows its dialogs and runs its tasks.
 */
interface ActionOwner {
    /**
     * ActionContext answers these with its dialog context and task runner.
     */
    Context getContext();

    TaskRunner getRunner();
}
