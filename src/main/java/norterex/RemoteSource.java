package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Where the remotes of a repository are read from: its configuration, opened with its Git-SVN data
 * on the repository's JGit repository.
 */
public final class RemoteSource {

    private final @NotNull LocalGitRepository repository;
    private GitSvnRepository storage;

    private RemoteSource(@NotNull LocalGitRepository repository) {
        this.repository = repository;
    }

    public static @NotNull RemoteSource of(@NotNull LocalGitRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new RemoteSource(repository);
    }

    public @NotNull File getRoot() {
        return repository.getRoot();
    }

    /**
     * The repository with its remote configuration, opened on first use.
     */
    public synchronized @NotNull GitSvnRepository getStorage() throws OperationException {
        if (storage == null) {
            // Opened once, on the JGit repository the local repository already holds. If this
            // fails, storage stays null and the next call tries again.
            storage = GitSvnRepository.wrap(repository.getRepository(), ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
        }
        return storage;
    }
}
