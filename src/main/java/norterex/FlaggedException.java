package norterex;

/**
 * A generic exception class, can optionally carry a "retryable" flag.
 */
public class FlaggedException
    extends VcsException
{
    /**
     * Immutable once set; it is false when no value is given.
     */
    private final boolean retryable;
    
    /**
     * Constructs a new FlaggedException.
     */
    public FlaggedException()
    {
        this(false);
    }
    
    /**
     * Constructs a new FlaggedException.
     *
     * @param retryable Retryable flag.
     */
    public FlaggedException(boolean retryable)
    {
        this.retryable = retryable;
    }
    
    public FlaggedException(String message)
    {
        this(message, false);
    }
    
    /**
     * Constructs a new FlaggedException with the given error message.
     *
     * @param message   Error message.
     * @param retryable Retryable flag.
     */
    public FlaggedException(String message, boolean retryable)
    {
        super(message);
        this.retryable = retryable;
    }
    
    /**
     * Constructs a new FlaggedException with the given cause.
     *
     * @param cause     Cause of exception.
     * @param retryable Retryable flag.
     */
    public FlaggedException(Throwable cause, boolean retryable)
    {
        // The message comes from the cause, so the cause must not be null.
        super(cause);
        this.retryable = retryable;
    }
    
    /**
     * Returns whether the associated operation is retryable.
     */
    public boolean isRetryable()
    {
        return retryable;
    }
}
