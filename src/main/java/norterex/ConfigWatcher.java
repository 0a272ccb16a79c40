package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The application's repository cache: it opens each repository with the Git executable that the
 * preferences name at that moment, so a changed setting applies to the repositories opened next;
 * its pool is what Debug > Log Open Repositories logs.
 */
public class ConfigWatcher extends PooledRepositoryCache {
    private final FileSupplier gitExecutable;

    /**
     * Rejects null at construction, so getGitExecutable never dereferences a missing supplier.
     */
    public ConfigWatcher(@NotNull FileSupplier gitExecutable) {
        if (gitExecutable == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.gitExecutable = gitExecutable;
    }

    /** The Git executable of the current preferences, or null where none is set. */
    public File getGitExecutable() {
        return gitExecutable.getFile();
    }

    @Override
    @NotNull
    protected LocalGitRepository createRepository(@NotNull File directory) {
        // The executable is asked for on every repository created, not cached here, so pooled
        // repositories keep the one they were opened with.
        return new LocalGitRepository(directory, this, getGitExecutable());
    }
}
