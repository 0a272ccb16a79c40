package norterex;

import java.util.Comparator;

/**
 * Orders commits by node status through Equality and CommitIdComparator.
 */
final class CommitOrderComparator implements Comparator {
	public int compareCommitDates(CommitNode n1, CommitNode n2) {
		NodeData nodeData1 = n1.nodeData();
		NodeData nodeData2 = n2.nodeData();
		return Equality.compare(nodeData1.getStatus(),
				nodeData2.getStatus(), CommitIdComparator.INSTANCE);
	}

	public int compare(Object o, Object o1) {
		return compareCommitDates((CommitNode) o, (CommitNode) o1);
	}
}
