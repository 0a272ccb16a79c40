package norterex;

/**
 * Errors about a repository, with an optional header message.
 */
public class RepositoryException
    extends VcsException
{
    public RepositoryException(String message)
    {
        super(message);
    }
    
    public RepositoryException(Throwable cause)
    {
        super(cause);
    }
    
    public RepositoryException(String header, Throwable cause)
    {
        super(header, cause);
    }
}
