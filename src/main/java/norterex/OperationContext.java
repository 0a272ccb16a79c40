package norterex;

/**
 * What an operation of the changes view is started with: the context its dialogs open on and the
 * queue that runs its background work one after the other.
 */
public interface OperationContext {
    Context getContext();

    /**
     * Work added here runs after what was queued before it.
     */
    OperationQueue getQueue();
}
