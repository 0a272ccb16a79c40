package norterex;

/**
 * An interface to allow for canceling long running operations.
 */
public interface Cancellable {

    /**
     * Non-functional cancellable, for convenient usage.
     */
    public static final Cancellable NONE = new NullCancellable();

    /**
     * Has this operation been cancelled?
     */
    public boolean isCancelled();

    /**
     * Requests or withdraws the cancellation of this operation.
     */
    public void setRequested(boolean requested);

}
