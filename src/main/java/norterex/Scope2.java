package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The scope that history-rewriting operations such as a rebase use by default: the whole
 * repository, its branch as well as its working tree.
 */
final class Scope2 {

	private Scope2() {
	}

	@NotNull
	public static Scope getDefault() {
		return Scope.REPOSITORY;
	}
}
