package norterex;

/**
 * Receives the commits of a history walk one by one; returning false stops the walk.
 */
interface EntryVisitor3 {
    boolean visit(CommitData2 data) throws OperationCancelledException, OperationException;
}
