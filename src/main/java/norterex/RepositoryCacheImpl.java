package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps one open LocalGitRepository per directory. get counts a user of the repository; the
 * repository closes its resources when its last user releases it, and is then opened again on
 * the next request.
 */
public class RepositoryCacheImpl implements RepositoryCache {
    private final Map repositories = new HashMap();

    @Override
    @NotNull
    public LocalGitRepository get(@NotNull File directory) {
        if (directory == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The absolute file is the key, so relative and absolute forms of one directory share an
        // entry. The path is not canonicalized, so links to a directory still count as separate
        // entries.
        File key = directory.getAbsoluteFile();
        LocalGitRepository repository;
        synchronized (repositories) {
            repository = (LocalGitRepository) repositories.get(key);
            // A directory that got or lost its Git directory since it was opened (a submodule
            // unregistered or checked out again) is opened anew.
            if (repository == null || !Equality.equal(repository.getGitDir(), LocalGitRepository.findAdminDir(key))) {
                // The replaced repository is dropped from the map without being released here, so
                // its users keep holding it.
                repository = createRepository(key);
                repositories.put(key, repository);
            }
        }
        // Counted outside the lock. Concurrent gets may return the same instance, and each counts
        // its own use.
        repository.acquire();
        return repository;
    }

    /** Opens the repository of a directory that the cache does not hold yet. */
    @NotNull
    protected LocalGitRepository createRepository(@NotNull File directory) {
        // Subclasses can override this to open repositories another way; the cache passes itself
        // to each repository.
        return new LocalGitRepository(directory, this, null);
    }

    @Override
    @NotNull
    public RepositoryLease acquire(@NotNull RepositoryRoot root) {
        // get has already counted the user, so the lease only has to give it back.
        return lease(get(root.getDirectory()));
    }

    /**
     * A lease on a repository that get has counted a user of; releasing the lease gives it back.
     */
    @NotNull
    static RepositoryLease lease(@NotNull final BaseRepository repository) {
        return new RepositoryLease() {
            // A flag per lease: other leases on the same repository are counted and released
            // separately.
            private boolean released;

            public BaseRepository getRepository() {
                return repository;
            }

            public void release() {
                // A lease gives its repository back once, however often it is released.
                if (!released) {
                    released = true;
                    repository.release();
                }
            }
        };
    }
}
