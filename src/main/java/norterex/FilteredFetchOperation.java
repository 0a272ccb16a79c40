package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A fetch from the Subversion remotes of a repository whose ref mappings pass through a filter,
 * with the Subversion properties to use. RepositoryHandle creates it; nothing in the program runs
 * it yet, so it holds only what it is created with.
 */
public final class FilteredFetchOperation {
    private final GitSvnRepository repository;
    private final SvnPropertyOptions options;
    private final RefFilter filter;

    FilteredFetchOperation(@NotNull GitSvnRepository repository, @NotNull SvnPropertyOptions options, @NotNull RefFilter filter) {
        this.repository = repository;
        this.options = options;
        this.filter = filter;
    }

    @Override
    public String toString() {
        // Only the repository location's name is shown; options and filter use their own toString.
        return "FilteredFetchOperation(" + repository.getRepositoryLocation().getName() + ", " + options + ", " + filter + ")";
    }
}
