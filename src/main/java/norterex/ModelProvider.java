package norterex;

/**
 * The node provider of a VCS model: it tells whether two file nodes or two entries of a scan stand
 * for the same thing, so that a rescan keeps unchanged nodes.
 */
public interface ModelProvider extends NodeProvider {
	/**
	 * True lets a rescan keep the existing node instead of replacing it.
	 */
	boolean isSameFile(FileNode e1, FileNode e2);

	boolean isSameEntry(WorkingTreeDirectory e1, WorkingTreeDirectory e2);
}
