package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository identified by its root directory: the key under which sessions, caches and window
 * states of one repository are kept. Two instances for the same directory are equal.
 */
public final class CacheDir implements ProjectContext {

    @NotNull
    private final File directory;

    public CacheDir(@NotNull File directory) {
        if (directory == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Made absolute so relative and absolute paths to one directory compare equal; it is not
        // canonicalised, so "..", links or case differences still give different keys.
        this.directory = directory.getAbsoluteFile();
    }

    /**
     * The repository of the submodule at the given path of its parent repository.
     */
    @NotNull
    public static CacheDir forSubmodule(@NotNull ProjectContext parent, @NotNull VfsPath submodule) {
        // How the submodule's directory is resolved is left to the parent context.
        return new CacheDir(parent.getSubmoduleDirectory(submodule));
    }

    /**
     * Null-safe equality: two nulls match, a null never matches a directory.
     */
    public static boolean matches(@Nullable CacheDir one, @Nullable CacheDir two) {
        // Example: matches(null, null) is true, matches(null, dir) and matches(dir, null) are
        // false.
        return one == null ? two == null : one.equals(two);
    }

    @NotNull
    @Override
    public File getRoot() {
        return directory;
    }

    @NotNull
    @Override
    public File getDirectory() {
        return directory;
    }

    /**
     * The root directory, under which the repository's windows are registered.
     */
    @NotNull
    public File getPath() {
        return directory;
    }

    @Override
    public boolean equals(Object other) {
        // Equality follows File.equals on the absolute paths; hashCode uses the same file, so both
        // agree.
        return other instanceof CacheDir && directory.equals(((CacheDir) other).directory);
    }

    @Override
    public int hashCode() {
        return directory.hashCode();
    }

    @Override
    public String toString() {
        return directory.getPath();
    }
}
