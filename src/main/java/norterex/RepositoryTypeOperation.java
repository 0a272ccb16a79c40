package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Works on one svn remote of a repository, the one that the type names.
 */
public class RepositoryTypeOperation {
    @NotNull
    private final GitSvnRepository repository;
    @NotNull
    private final RepositoryType type;

    public RepositoryTypeOperation(@NotNull GitSvnRepository repository, @NotNull RepositoryType type) {
        this.repository = repository;
        this.type = type;
    }

    @NotNull
    public RepositoryType getType() {
        return type;
    }

    /**
     * The remote of this type; fails when the repository has none.
     */
    @NotNull
    public Remote getRemote() {
        // Looked up on every call, so the result follows the repository's current remote list.
        return repository.getSvnRemotes().getExistingRemote(type);
    }
}
