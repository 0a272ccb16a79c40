package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens repositories for a command-line run, with the file system of the given Git executable.
 * Each directory is opened once; later loads return the same repository.
 */
final class RepositoryLoader implements RepositoryCache {
    @Nullable
    private final File gitExecutable;
    private final java.util.Map repositories = new java.util.HashMap();

    RepositoryLoader(@Nullable File gitExecutable) {
        this.gitExecutable = gitExecutable;
    }

    @NotNull
    public LocalGitRepository load(@NotNull File directory) {
        // Same as get, including the acquire on the returned repository.
        return get(directory);
    }

    @Override
    @NotNull
    public synchronized LocalGitRepository get(@NotNull File directory) {
        // Keyed by the absolute file, so relative and absolute names of one directory share a
        // repository; paths are not canonicalised.
        File key = directory.getAbsoluteFile();
        LocalGitRepository repository = (LocalGitRepository) repositories.get(key);
        if (repository == null) {
            repository = new LocalGitRepository(key, this, gitExecutable);
            repositories.put(key, repository);
        }
        // Acquired on every call, for a cached repository as well as a new one.
        repository.acquire();
        return repository;
    }

    @Override
    @NotNull
    public RepositoryLease acquire(@NotNull RepositoryRoot root) {
        return RepositoryCacheImpl.lease(get(root.getDirectory()));
    }
}
