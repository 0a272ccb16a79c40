package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RefSorter implements RowFactory {
  public RowContext wrap(Commit value) {
    return new HgChangesetRow(value);
  }

  // Refs of the same repository come first, the others keep their order after them.
  public List sortRefs(LogRevisionRow revisionNode, NodeLinks nodeLinks) {
    if (nodeLinks == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    List sortedRefs = new ArrayList();
    // Two passes over the same list keep the original relative order inside each group.
    List refs = nodeLinks.getLinks(revisionNode);
    for (Iterator refIterator = refs.iterator(); refIterator.hasNext(); ) {
      LogRevisionRow ref = (LogRevisionRow) refIterator.next();
      if (ref.isSameRepository(revisionNode)) {
        sortedRefs.add(ref);
      }
    }
    // The second pass appends exactly the refs that the first pass skipped, so no ref appears
    // twice.
    for (Iterator refIterator = refs.iterator(); refIterator.hasNext(); ) {
      LogRevisionRow ref = (LogRevisionRow) refIterator.next();
      if (ref.isSameRepository(revisionNode)) {
        continue;
      }
      sortedRefs.add(ref);
    }
    return sortedRefs;
  }

  public List sortRefs(GraphItem revisionNode, NodeLinks nodeLinks) {
    return sortRefs((LogRevisionRow) revisionNode, nodeLinks);
  }
}
