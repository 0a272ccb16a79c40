package norterex;

/**
 * Signals that the user or an operation cancelled the work.
 */
public class CancelException
    extends VcsException
{
    public CancelException(String message)
    {
        super(message);
    }
    
    public CancelException(Throwable cause)
    {
        super(cause);
    }
    
    public CancelException()
    {}
}
