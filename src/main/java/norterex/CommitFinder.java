package norterex;

/**
 * Records the node for the single requested revision and stops the walk after it.
 */
final class CommitFinder implements CommitVisitor {
  final int revision;
  final ParentInfo[] resultHolder;

  CommitFinder(final int revision, final ParentInfo[] resultHolder) {
    this.revision = revision;
    this.resultHolder = resultHolder;
  }

  public boolean visit(final ParentInfo n) {
    Guard.require(n.getRevisionNumber() == revision);
    resultHolder[0] = n;
    return false;
  }
}
