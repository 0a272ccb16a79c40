package norterex;

public enum FileKind {
	/**
	 * Only TREE counts as a tree; GITLINK and MISSING report as blobs.
	 */
	FILE(false), TREE(true), SYMLINK(false), GITLINK(false), MISSING(false);

	/**
	 * A directory of the working tree is the TREE kind.
	 */
	public static final FileKind DIR = TREE;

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

	public boolean isDirectory() {
		return tree;
	}

	/**
	 * Everything that is not a directory and is there: files, links and submodules.
	 */
	public boolean isFile() {
		return !tree && this != MISSING;
	}

	/**
	 * A regular file or a symbolic link: the entries whose content is a blob of their own.
	 */
	public boolean isFileLike() {
		return this == FILE || this == SYMLINK;
	}
}
