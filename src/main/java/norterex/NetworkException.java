package norterex;

import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;

import org.tmatesoft.svn.core.SVNException;

public class NetworkException
    extends VcsException
{
    protected NetworkException(Throwable cause)
    {
        super(cause);
    }
    
    /**
     * Despite its name, this detects network faults; only SVNException inputs can match.
     */
    public static boolean isAuthenticationError(final Throwable cause)
    {
        if (!(cause instanceof SVNException)) {
            return false;
        }
        
        SVNException exception = (SVNException)cause;
        String message = exception.getMessage();
        // These message fragments mark a network fault even when the cause chain shows none.
        if (message != null && (message.contains("Malformed network data") || message.contains(
            "Connection reset") || message.contains("Compression of svndiff data failed"))) {
            return true;
        }
        
        // walk the cause chain, stopping on cycles
        Throwable t = cause;
        Set visited = new HashSet();
        while (t != null) {
            if (t instanceof SocketTimeoutException) {
                return true;
            }
            
            if (t instanceof NetworkException) {
                return true;
            }
            
            t = t.getCause();
            // A repeated cause ends the walk, so a cyclic chain cannot loop forever.
            if (visited.contains(t)) {
                t = null;
            } else {
                visited.add(t);
            }
        }
        return false;
    }
}
