package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

/**
 * Helpers for Subversion repository paths, which use '/' and may or may not start with it.
 */
public final class SvnPaths {
    private SvnPaths() {
    }

    /**
     * The path without its leading slashes; "/trunk/src" gives "trunk/src".
     */
    @NotNull
    public static String removeLeadingSlash(@NotNull String path) {
        // Every leading slash goes, so "//a" gives "a" and "/" gives "".
        int start = 0;
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        return path.substring(start);
    }

    /**
     * The path of child below parent, without a leading slash; "" where they are the same, and
     * child itself where it is not below parent.
     */
    @NotNull
    public static String getRelativePath(@NotNull String parent, @NotNull String child) {
        String relativePath = SVNPathUtil.getRelativePath(parent, child);
        // Either way the leading slash is dropped, so a child "/x" outside parent gives "x".
        return removeLeadingSlash(relativePath == null ? child : relativePath);
    }
}
