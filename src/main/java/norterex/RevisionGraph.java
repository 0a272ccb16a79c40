package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds revisions in insertion order, each with its node list, and issues the keys for every node.
 */
public final class RevisionGraph implements KeySource {
  private final List revisions;
  private final Map nodesByRevision;
  private final boolean ascending;
  private long startCounter;
  private long endCounter;

  public static LineStore readBytes(InputStream stream) throws IOException {
    // Reads the whole stream into content, starting from an empty buffer.
    return SequencePair.open(stream, new byte[0]);
  }

  /**
   * Line diff of two contents whose hunks are slid after diffing; progress failures are rethrown
   * unchecked.
   */
  public static List computeDiff(LineStore content1, LineStore content2) {
    NoOpCallback state = new NoOpCallback();
    SequencePair sequence = new SequencePair(content1, content2);

    HashedSequencePair indexer;

    try {
      indexer = new HashedSequencePair(sequence, state);
    } catch (ProgressException e) {
      throw new CheckFailedException(e);
    }

    HeuristicPolicy policy = new HeuristicPolicy(true);
    DiffMatcher diffSource = new DiffMatcher(indexer, policy, state);
    DiffAlgorithm algorithm = new DiffAlgorithm(diffSource, diffSource);

    List result;

    try {
      result = algorithm.diff();
      HunkSlider hunkSlider = new HunkSlider(sequence, sequence);
      hunkSlider.slideAll(result);
    } catch (ProgressException e) {
      throw new CheckFailedException(e);
    }

    return result;
  }

  public RevisionGraph(boolean ascending) {
    this.ascending = ascending;
    this.revisions = new ArrayList();
    this.nodesByRevision = new HashMap();
  }

  /**
   * Start and end counters run separately, and each begins at 0.
   */
  public long nextStartKey() {
    return startCounter++;
  }

  public long nextEndKey() {
    return endCounter++;
  }

  public List getRevisions() {
    return Collections.unmodifiableList(revisions);
  }

  public RevisionNodes getNodeList(Revision revision) {
    return (RevisionNodes) nodesByRevision.get(revision);
  }

  /**
   * Each revision may be added only once; a duplicate fails the guard.
   */
  public RevisionNodes addRevision(Revision revision) {
    Guard.require(!revisions.contains(revision));
    revisions.add(revision);

    RevisionNodes result = new RevisionNodes(revision, this);
    nodesByRevision.put(revision, result);

    return result;
  }

  /**
   * Fails when the revision was never added; the log lists one entry per node, in node order.
   */
  public CommitLog getLog(Revision revision) {
    RevisionNodes nodeList = (RevisionNodes) Guard.requireNonNull(nodesByRevision.get(revision));

    int count = nodeList.size();
    List list = new ArrayList();

    for (int i = 0; i < count; i++) {
      list.add(nodeList.getNode(i).toEntry());
    }

    return new CommitLog(list);
  }

  /**
   * Follows node links from a node in revision from toward revision to; returns its index in to,
   * or null when the chain breaks.
   */
  public Integer findNodeIndex(int index, Revision from, Revision to) {
    // Reverse means to was added before from, so the walk goes through prev links.
    boolean reverse = Equality.compare(indexOfRevision(to), indexOfRevision(from)) < 0;

    RevisionNode node = getNodeList(from).getNode(index);

    while (node != null) {
      Revision newRev = resolveRevision(node);
      // A node with no revision ends the walk, and that node is then looked up in to.
      if (newRev == null) break;

      if (reverse) {
        if (Equality.compare(indexOfRevision(newRev), indexOfRevision(to)) > 0) {
          node = node.getPrev();
          continue;
        }
      } else {
        // Moves forward only while the next node's revision does not go past to.
        if (Equality.compare(indexOfRevision(newRev), indexOfRevision(to)) < 0) {
          RevisionNode newNode = node.getNext();
          if (newNode != null) {
            Revision newRevision = resolveRevision(newNode);
            if (newRevision != null && Equality.compare(indexOfRevision(newRevision), indexOfRevision(to)) <= 0) {
              node = newNode;
              continue;
            }
          }
        }
      }

      break;
    }

    if (node == null) return null;

    int result = getNodeList(to).indexOf(node);
    // The node reached must belong to the node list of to.
    Guard.require(result >= 0);

    return result;
  }

  /**
   * Checks link and key consistency; returns false only when there are no revisions.
   */
  public boolean verifyOrder() {
    if (revisions.isEmpty()) return false;

    // A descending graph is checked in reverse, on a copy, so the stored order stays as added.
    List revisions = new ArrayList(this.revisions);
    if (!ascending) Collections.reverse(revisions);

    boolean hasEmptyRevision = false;
    for (Iterator iterator = revisions.iterator(); iterator.hasNext();) {
      Revision revision = (Revision) iterator.next();
      // One empty revision relaxes the missing-link checks below for every node.
      hasEmptyRevision |= (((RevisionNodes) nodesByRevision.get(revision)).size() == 0);
    }

    Set startNodes = new HashSet(((RevisionNodes) nodesByRevision.get(revisions.get(0))).getNodes());
    Set endNodes = new HashSet(((RevisionNodes) nodesByRevision.get(revisions.get(revisions.size() - 1))).getNodes());

    for (int i = 0; i < revisions.size(); i++) {
      RevisionNodes nodeList = (RevisionNodes) nodesByRevision.get(revisions.get(i));

      for (int ii = 0; ii < nodeList.size(); ii++) {
        RevisionNode node = nodeList.getNode(ii);

        // Every node must have had initEndKey called before this check.
        Guard.require(node.getEndKey() >= 0);

        if (i > 0) {
          Guard.require(node.getPrev() != null || startNodes.contains(node) || hasEmptyRevision);
        }

        if (i < revisions.size() - 1) {
          Guard.require(node.getNext() != null || endNodes.contains(node) || hasEmptyRevision);
        }

        RevisionNode prev = node.getPrev();
        RevisionNode next = node.getNext();

        if (ascending) {
          // In ascending order prev has a smaller start key and next a larger end key; descending
          // mirrors this.
          Guard.require(prev == null || prev.getStartKey() < node.getStartKey());
          Guard.require(next == null || next.getEndKey() > node.getEndKey());
        } else {
          Guard.require(prev == null || prev.getEndKey() > node.getEndKey());
          Guard.require(next == null || next.getStartKey() < node.getStartKey());
        }                                                                                                                                                                             
      }
    }

    return true;
  }

  /**
   * The alternate commit takes precedence over the primary one; a revision not in the graph
   * throws.
   */
  private Revision resolveRevision(RevisionNode node) {
    Revision result = node.getAltCommit();
    if (result == null) {
      result = node.getCommit();
    }

    if (result == null) return null;

    if (!revisions.contains(result)) {
      throw new CheckFailedException(result + "\n " + revisions);
    }

    return result;
  }

  private int indexOfRevision(Revision revision) {
    if (revision == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    int result = revisions.indexOf(revision);
    Guard.require(result >= 0);

    return result;
  }
}
