package norterex;

/**
 * The data of a commit node that commit lists are ordered by: the commit id.
 */
public interface NodeData {
	CommitId getId();

	/**
	 * The key the node sorts by; the same as its commit id.
	 */
	default CommitId getStatus() {
		return getId();
	}
}
