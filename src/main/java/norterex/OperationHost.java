package norterex;

/**
 * What an action on the branch view runs through: the context its dialogs open on and the runner
 * its tasks are registered with.
 */
interface OperationHost {
    Context getContext();

    /**
     * Background tasks of the branch view's actions are registered here.
     */
    TaskRunner getRegistrar();
}
