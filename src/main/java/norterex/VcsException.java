package norterex;

import org.tmatesoft.svn.core.SVNAuthenticationException;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNException;

/**
 * A generic exception class for version control operations, including network errors.
 */
public class VcsException
    extends Exception
{
    /**
     * Creates a VcsException for the given cause.
     * @param cause as causing exception
     * @return the created VcsException
     */
    public static VcsException wrap(Throwable cause)
    {
        // An existing VcsException is returned as it is, so repeated wrapping does not stack.
        if (cause instanceof VcsException) {
            return (VcsException)cause;
        }
        
        // The order of checks matters: authentication is tested before network faults, and a
        // cancel is tested last.
        if (isAuthenticationError(cause)) {
            return new AuthenticationException(cause);
        }
        
        if (NetworkException.isAuthenticationError(cause)) {
            return new NetworkException(cause);
        }
        
        if (cause instanceof SVNCancelException) {
            return new CancelException(cause);
        }
        
        // Any other cause becomes a plain VcsException that carries the cause's message.
        return new VcsException(cause);
    }
    
    /**
     * Constructs a new VcsException.
     */
    public VcsException()
    {}
    
    /**
     * Constructs a new VcsException with the given message.
     */
    public VcsException(String message)
    {
        super(message);
    }
    
    /**
     * Constructs a new VcsException with the given message and cause.
     */
    public VcsException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    /**
     * Constructs a new VcsException carrying the detail message of the given cause.
     */
    protected VcsException(Throwable cause)
    {
        // Copies the cause's message, so a null cause throws a NullPointerException here.
        super(cause.getMessage(), cause);
    }
    
    private static boolean isAuthenticationError(final Throwable cause)
    {
        if (cause instanceof SVNAuthenticationException) {
            return true;
        }
        
        if (!(cause instanceof SVNException)) {
            return false;
        }
        
        SVNException svnException = (SVNException)cause;
        // Other SVN errors count as authentication errors only when their error code is flagged as
        // one.
        return svnException.getErrorMessage().getErrorCode().isAuthentication();
    }
}
