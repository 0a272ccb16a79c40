package norterex;

/**
 * Wraps a message or a cause as a VcsException.
 */
public class WrappedException
    extends VcsException
{
    public WrappedException(String message)
    {
        super(message);
    }
    
    public WrappedException(Throwable cause)
    {
        super(cause);
    }
}
