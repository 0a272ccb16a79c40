package norterex;

public enum FileKind {
	/**
	 * Only TREE counts as a tree; GITLINK and MISSING report as blobs.
	 */
	FILE(false), TREE(true), SYMLINK(false), GITLINK(false), MISSING(false);

	private final boolean tree;

	FileKind(boolean tree) {
		this.tree = tree;
	}

	public boolean isTree() {
		return tree;
	}

	public boolean isBlob() {
		return !tree;
	}
}
