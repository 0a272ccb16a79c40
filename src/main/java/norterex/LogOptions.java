package norterex;

import java.util.Collection;
import java.util.Set;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * The options a repository is read with: the configuration values and file system properties a
 * working tree scan reads, and, for the log, the settings and the nodes and refs the log shows.
 */
public interface LogOptions {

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
        return isUnicodeNames();
    }

    @NotNull
    FS getFs();

    boolean supportsSymlinks();

    /**
     * Whether the two paths lead to the same repository of the given one (a submodule and its
     * checkout, for example).
     */
    boolean isSameRepository(@NotNull Repository repository, String source, String target, boolean resolveLinks)
            throws OperationException;

    /**
     * The settings of the log, with the flags its loading reads.
     */
    @NotNull
    LogSettings getSettings();

    /**
     * The nodes of the source the log shows.
     */
    @NotNull
    Set collectNodes(@NotNull NodeSource source);

    /**
     * The refs the log shows in the view of a loaded project.
     */
    @NotNull
    Collection collectRefs(@NotNull View view);

    /**
     * The refs the log shows in a loaded graph.
     */
    @NotNull
    Collection collectRefs(@NotNull LogGraphView graph);

    boolean isStashEnabled();
}
