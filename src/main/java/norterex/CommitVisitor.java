package norterex;

/**
 * Visits the nodes of a revision walk one by one; returning false stops the walk.
 */
interface CommitVisitor {
  /**
   * An OperationException thrown here passes out of the walk to its caller.
   */
  boolean visit(ParentInfo n) throws OperationException;
}
