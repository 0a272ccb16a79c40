package norterex;

/**
 * How a directory is watched by a file monitor backend: alone or with its whole tree.
 */
public final class WatchOptions {
	/**
	 * When true, changes anywhere below the directory are reported.
	 */
	private final boolean recursive;

	public WatchOptions(boolean recursive) {
		this.recursive = recursive;
	}

	public boolean isRecursive() {
		return recursive;
	}

	@Override
	public String toString() {
		return recursive ? "tree" : "directory";
	}
}
