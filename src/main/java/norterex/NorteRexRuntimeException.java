package norterex;

/**
 * Unchecked exception for errors raised outside the VCS exception hierarchy.
 */
public class NorteRexRuntimeException extends RuntimeException {
    public NorteRexRuntimeException() {
        super();
    }
    
    public NorteRexRuntimeException(final String msg) {
        super(msg);
    }
}
