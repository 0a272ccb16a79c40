package norterex;

public class WrappedCodedException
    extends VcsException
{
    public WrappedCodedException(String message)
    {
        super(message);
    }
    
    /**
     * The cast selects the constructor that takes a cause, so the message is copied from it.
     */
    public WrappedCodedException(CodedException codedException)
    {
        super((Throwable)codedException);
    }
}
