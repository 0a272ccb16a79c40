package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A synchronisation of a repository with its Subversion remotes whose ref mappings pass through a
 * filter; forceTags moves existing tags, revertLocal drops local changes to synced refs.
 * RepositoryHandle creates it; nothing in the program runs it yet, so it holds only what it is
 * created with.
 */
public final class FilteredSyncOperation {
	private final GitSvnRepository repository;
	private final FetchOptions options;
	private final RefFilter filter;
	private final boolean forceTags;
	private final boolean revertLocal;

	/**
	 * Package-private, so only code in this package creates it; every argument is kept as given
	 * and never changes.
	 */
	FilteredSyncOperation(@NotNull GitSvnRepository repository, @NotNull FetchOptions options, @NotNull RefFilter filter,
	                      boolean forceTags, boolean revertLocal) {
		this.repository = repository;
		this.options = options;
		this.filter = filter;
		this.forceTags = forceTags;
		this.revertLocal = revertLocal;
	}

	@Override
	public String toString() {
		// Only the name of the repository location is shown, followed by the filter, both flags
		// and the options.
		return "FilteredSyncOperation(" + repository.getRepositoryLocation().getName() + ", " + filter
				+ ", forceTags=" + forceTags + ", revertLocal=" + revertLocal + ", " + options + ")";
	}
}
