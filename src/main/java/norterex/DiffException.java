package norterex;

/**
 * Inherits from ProgressException, so handlers for ProgressException also catch it.
 */
public class DiffException extends ProgressException {

}
