package norterex;

public interface LogVisitor {
    /**
     * Returning false stops the scan, and the listener records that stop in its flag.
     */
    boolean accept(TreeItem2 node)
        throws OperationCancelledException;
}
