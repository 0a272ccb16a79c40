package norterex;

/**
 * A VcsException carrying both a detail message and a cause.
 */
public class ChainedException
    extends VcsException
{
    /**
     * Constructs a new ChainedException with the given message and cause.
     *
     * @param message Error message.
     */
    public ChainedException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
