package norterex;

/**
 * Carries a numeric error code together with the message.
 */
public class CodedException
    extends VcsException
{
    private final int code;
    
    /**
     * Constructs a new CodedException.
     *
     * @param code    Error code.
     * @param message Error message.
     */
    public CodedException(int code, String message)
    {
        super(message);
        this.code = code;
    }
}
