package norterex;

/**
 * The kind of a Git object recorded in a tree or index entry: a commit (a submodule's checked out
 * commit), a tree, or a blob.
 */
public enum ObjectType {
	/**
	 * A COMMIT entry's id names the submodule's commit, not content stored in this repository.
	 */
	COMMIT,
	TREE,
	BLOB
}
