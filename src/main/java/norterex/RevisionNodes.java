package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The nodes of one revision in order, with their keys drawn from the shared source.
 */
public class RevisionNodes {
  private final Revision revision;
  private final KeySource keySource;
  private final List nodes;

  // Maps point linearly from [first, last] onto [startValue, endValue], clamped to that range and to 0.
  public static int interpolate(int first, int last, int point, int startValue, int endValue) {
    // The point must lie in [first, last]; otherwise the guard fails.
    Guard.require(first <= point);
    Guard.require(point <= last);

    // A negative span becomes 0, so a descending range yields startValue clamped to [0, endValue].
    int slopeNumerator = Math.max(0, endValue - startValue);

    // Divides by the width plus one, so even point == last stays short of endValue; e.g. 0..9 onto
    // 0..100 at point 9 gives round(100*9/10) = 90.
    startValue += Rounding.round(slopeNumerator * ((float) point - first) / (last - first + 1));

    return Math.max(0, Math.min(endValue, startValue));
  }

  RevisionNodes(Revision revision, KeySource keySource) {
    this.revision = revision;
    this.keySource = keySource;
    this.nodes = new ArrayList();
  }

  /**
   * The new node gets the next start key and is appended to the end of this list.
   */
  public RevisionNode createNode(byte[] content, Revision commit) {
    RevisionNode result = new RevisionNode(content, keySource);
    result.setCommit(commit);

    nodes.add(result);

    return result;
  }

  /**
   * Appends an existing node; its keys are left as they are.
   */
  public void addNode(RevisionNode node) {
    nodes.add(node);
  }

  public int size() {
    return nodes.size();
  }

  public RevisionNode getNode(int index) {
    return (RevisionNode) nodes.get(index);
  }

  public Revision getRevision() {
    return revision;
  }

  public int indexOf(RevisionNode node) {
    return nodes.indexOf(node);
  }

  Collection getNodes() {
    return Collections.unmodifiableList(nodes);
  }
}
