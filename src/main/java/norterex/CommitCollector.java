package norterex;

import java.util.ArrayList;
import java.util.List;

abstract class CommitCollector implements LogWalkVisitor {
  private final List collected;
  private int remaining;
  private boolean matched;

  protected abstract boolean accept(LogEntry commitData);

  public CommitCollector(int minCount) {
    this.remaining = minCount;
    this.collected = new ArrayList();
  }

  @Override
  public final boolean visit(LogEntry commitData) {
    // Once any commit is accepted, matched stays true.
    this.matched |= this.accept(commitData);
    this.collected.add(commitData);
    // Continues while fewer than minCount commits are seen or none matched, e.g. minCount 3 stops
    // at the third commit only if one was accepted; the stopping commit is still collected.
    return --this.remaining > 0 || !this.matched;
  }

  public final List getCollected() {
    return this.collected;
  }

  /**
   * Every commit seen, accepted or not, in the order visited.
   */
  public final List getVisited() {
    return getCollected();
  }
}
