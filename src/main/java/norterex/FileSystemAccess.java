package norterex;

import java.io.File;
import java.nio.file.InvalidPathException;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * What a repository needs to know of the file system and the git settings it runs with: the JGit
 * file system, whether executable bits and symbolic links work in a directory, and boolean config
 * flags. DEFAULT answers from the local file system and the repository's own config.
 */
public interface FileSystemAccess {

    /**
     * One shared instance, created when the interface is initialised.
     */
    FileSystemAccess DEFAULT = new DefaultFsProbe();

    /**
     * Whether symbolic links are supported, so that paths are encoded as UTF-8.
     */
    boolean supportsSymlinks();

    /**
     * The boolean config value section.name of the repository; false when it is not set.
     */
    boolean isSameRepository(GitSvnRepository repository, String section, String name);

    /**
     * Same as {@link #isSameRepository}, under the name the repository uses for config flags.
     */
    default boolean getConfigBoolean(GitSvnRepository repository, String section, String name) {
        // Only delegates, so an implementation overriding isSameRepository changes both.
        return isSameRepository(repository, section, name);
    }

    FS getFs();

    /**
     * Whether an executable bit set on a file in the directory sticks (core.filemode).
     */
    boolean isDirectory(@NotNull File directory);

    /**
     * Whether symbolic links can be created in the directory (core.symlinks).
     */
    boolean isSymlink(@NotNull File directory);

    /**
     * Whether the file's path can be represented on this file system.
     */
    default boolean isSupportedFile(File file) {
        try {
            // toPath throws InvalidPathException for a path the default file system cannot hold.
            file.toPath();
            // Only the last name segment is checked for a NUL character.
            return file.getName().indexOf('\0') < 0;
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Whether names that differ only in Unicode composition are different names to git here; the
     * Mac file system composes names itself.
     */
    default boolean isUnicodeSensitive() {
        return Platform.isMac();
    }

    /**
     * The directory relative paths are resolved against.
     */
    default File getRootDir() {
        // user.dir is read at each call.
        return new File(System.getProperty("user.dir")).getAbsoluteFile();
    }

    default String getPath() {
        return getRootDir().getPath();
    }

    /**
     * The file a path names, a relative one under the root directory; null when the path cannot
     * be represented on this file system.
     */
    default File toFile(@NotNull String path) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            // With root /work, "a/b" becomes /work/a/b.
            file = new File(getRootDir(), path);
        }
        // An unrepresentable path gives null, not an exception.
        return isSupportedFile(file) ? file : null;
    }
}
