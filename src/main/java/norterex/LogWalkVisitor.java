package norterex;

/**
 * Receives the commits of a history walk one by one; returning false stops the walk.
 */
interface LogWalkVisitor {
    /**
     * True asks for the next commit; either exception also ends the walk.
     */
    boolean visit(LogEntry data) throws OperationCancelledException, OperationException;
}
