package norterex;

/**
 * Receives the outcome of validating a command line of an extension process.
 */
public interface ValidationListener {
}
