package norterex;

public interface LogVisitor {
    /**
     * Returning false stops the scan, and the listener records that stop in its flag.
     */
    boolean accept(LogRevisionRow node)
        throws OperationCancelledException;
}
