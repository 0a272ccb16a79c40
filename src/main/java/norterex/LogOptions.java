package norterex;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * The options a repository is read with: the configuration values and file system properties a
 * working tree scan reads.
 */
public interface LogOptions {

    /**
     * Returns defaultValue where section.name is not set.
     */
    boolean getConfigBoolean(@NotNull Repository repository, @NotNull String section, @NotNull String name, boolean defaultValue);

    Object getConfigValue(@NotNull Repository repository, @NotNull String section, @NotNull String name, @NotNull Enum defaultValue);

    /**
     * Whether path names are decoded as UTF-8.
     */
    boolean isUnicodeNames();

    /**
     * Whether files holding path names (.gitignore) are written in UTF-8; as the names are decoded.
     */
    default boolean isUtf8() {
        // Follows isUnicodeNames unless an implementation overrides it.
        return isUnicodeNames();
    }

    @NotNull
    FS getFs();

    boolean supportsSymlinks();

    /**
     * The boolean config value section.name of the repository, the default where it is not set:
     * getConfigBoolean under the name the file system access uses for config flags.
     */
    default boolean isSameRepository(@NotNull Repository repository, String section, String name, boolean defaultValue)
            throws OperationException {
        // The default only delegates and throws no checked exception, though overrides may throw
        // OperationException.
        return getConfigBoolean(repository, section, name, defaultValue);
    }
}
