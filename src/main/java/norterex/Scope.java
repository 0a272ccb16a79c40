package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The part of a repository that an operation is about to change; a check that the repository is
 * not in the middle of another operation names it in its message.
 */
public final class Scope {

	/**
	 * One shared instance per scope. equals is not overridden, so scopes compare by identity.
	 */
	private static final Scope WORKING_TREE = new Scope("working tree");

	static final Scope REPOSITORY = new Scope("repository");

	private final String label;

	/**
	 * Private, so the working tree and the repository are the only scopes that exist.
	 */
	private Scope(String label) {
		this.label = label;
	}

	/** The scope of an operation that changes the working tree, such as a merge. */
	@NotNull
	public static Scope getWorkingTree() {
		return WORKING_TREE;
	}

	/**
	 * The scope that history-rewriting operations such as a rebase use by default: the whole
	 * repository, its branch as well as its working tree.
	 */
	@NotNull
	public static Scope getDefault() {
		return Scope.REPOSITORY;
	}

	@NotNull
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}
}
