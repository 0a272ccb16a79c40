package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Display names of repositories.
 */
final class RepositoryNames {
    private RepositoryNames() {
    }

    /**
     * The repository's directory name; a repository without a work tree is marked as bare.
     */
    @NotNull
    public static String describe(@NotNull LocalGitRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        String name = repository.getName();
        // A null work tree marks a bare repository: "tools" becomes "tools (bare)".
        return repository.getWorkTree() == null ? name + " (bare)" : name;
    }
}
