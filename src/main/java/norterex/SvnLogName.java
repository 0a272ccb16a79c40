package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name under which git-svn keeps the metadata of a ref in the svn directory of the Git
 * directory: the full ref name, such as "refs/remotes/trunk", or, as older git-svn versions wrote
 * it, the part below "refs/remotes/".
 */
public final class SvnLogName {
    private static final String REMOTES_PREFIX = "refs/remotes/";

    @NotNull
    private final String name;

    private SvnLogName(@NotNull String name) {
        this.name = name;
    }

    /**
     * The name for a path relative to the svn directory; separators become '/' and slashes at
     * either end are dropped.
     */
    @NotNull
    public static SvnLogName of(@Nullable String relativePath) {
        // Only null and "" are refused here. A path of only slashes, such as "/", passes and
        // becomes the empty name.
        if (relativePath == null || relativePath.length() == 0) {
            throw new IllegalArgumentException("Not a path below the svn directory: " + relativePath);
        }
        // Backslashes become '/', so "refs\remotes\trunk" and "refs/remotes/trunk" give the same
        // name.
        String name = relativePath.replace('\\', '/');
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        while (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        return new SvnLogName(name);
    }

    /**
     * The ref whose metadata the name holds.
     */
    @NotNull
    public RefName toRef() {
        // A name already starting with "refs/" is full. Any other name gets the remotes prefix
        // back, so "trunk" and "refs/remotes/trunk" give the same ref.
        return RefName.ofFullName(name.startsWith("refs/") ? name : REMOTES_PREFIX + name);
    }

    @Override
    public String toString() {
        return name;
    }
}
