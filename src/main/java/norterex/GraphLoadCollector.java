package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class GraphLoadCollector extends CommitCollector {
  private static final LogSink log = LogManager.getLogSink("norterex.log.graph.load");
  private final Set optionalRefs;
  private final Set forcedRefs;
  private int index;

  public GraphLoadCollector(int minCount, Collection refs) {
    super(minCount);
    this.index = minCount;
    this.optionalRefs = new HashSet();
    this.forcedRefs = new HashSet();
    Iterator i = refs.iterator();

    while(i.hasNext()) {
      ForcedRef ref = (ForcedRef)i.next();
      if (ref.isForce()) {
        this.forcedRefs.add(ref.getRef());
      } else {
        this.optionalRefs.add(ref.getRef());
      }
    }

  }

  /**
   * Removing found ids means each id counts once; optional refs are logged but never block
   * completion.
   */
  protected boolean accept(LogEntry commitData) {
    CommitId commitId = commitData.getId();
    boolean result = this.forcedRefs.remove(commitId) || this.optionalRefs.remove(commitId);
    if (result && log.isDebugEnabled()) {
      log.debug("  Received " + commitId + " at index = " + this.index + " from " + commitData.getRefName());
    }

    // True once every forced ref has been received, and at once when there are none.
    return this.forcedRefs.isEmpty();
  }
}
