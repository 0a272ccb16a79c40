package norterex;

public class AuthenticationException
    extends VcsException
{
    /**
     * Created by VcsException.wrap for authentication failures.
     */
    protected AuthenticationException(Throwable cause)
    {
        super(cause);
    }
}
