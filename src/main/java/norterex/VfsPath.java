package norterex;

import org.jetbrains.annotations.NotNull;

public class VfsPath
{
    /**
     * Root is the only path that ends in "/"; all other paths have a leading slash and no trailing
     * one.
     */
    public static final VfsPath ROOT = new VfsPath("/", true);

    public static boolean isValid(String s)
    {
        if (StringUtil.isEmpty(s))
        {
            return false;
        }

        if (! isValidPath(s))
        {
            return false;
        }

        int l = s.length();
        char prev = 0;
        for (int i = 0; i < l; i++)
        {
            char c = s.charAt(i);
            // Control characters below 0x20 are rejected.
            if (c < 0x20)
            {
                return false; // No special characters.
            }
            if (c == '/')
            {
                if (prev == ' ')
                {
                    return false; // No blank followed by separator.
                }
            }
            else if (c == ' ')
            {
                if (prev == '/')
                {
                    return false; // Leading space in separator-delimited path fragment.
                }
            }

            prev = c;
        }

        if (prev == ' ')
        {
            return false; // Trailing blank.
        }

        // Slashes are added at both ends so "." or ".." as the first or last segment is caught by
        // the substring checks.
        s = SlashUtils.ensureLeadingSlash(s);
        s = SlashUtils.ensureTrailingSlash(s);
        if (StringUtil.containsSubstring(s, "/./"))
        {
            return false;
        }
        else if (StringUtil.containsSubstring(s, "/../"))
        {
            return false;
        }

        return true;
    }

    /**
     * Returns whether or not the specified path is valid. Currently, this just checks for two consecutive
     * slashes anywhere and will normalize the leading slash (i.e. Windows paths like C:/temp will be OK).
     */
    public static boolean isValidPath(@NotNull String s)
    {
        if (s == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // A relative input such as "C:/temp" is checked as "/C:/temp".
        if (! s.startsWith("/"))
        {
            s = "/" + s;
        }

        return isWellFormed(s);
    }

    /**
     * Creates a VfsPath from the specified normalized string. The string must be non-null. Currently, this
     * just checks for two consecutive slashes anywhere and will normalize the leading slash (i.e. Windows
     * paths like C:/temp will be OK).
     */
    @NotNull
    public static VfsPath create(@NotNull String s)
    {
        if (s == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        // Resolving against root strips one leading and one trailing slash. Example: "/foo/"
        // becomes "/foo".
        VfsPath vfsPath = resolve(ROOT, s);
        if (vfsPath == null) throw new IllegalStateException("@NotNull method must not return null");

        return vfsPath;
    }

    /**
     * Creates a new VfsPath that is the result of concatenating child to parent. This method is similar to
     * {@link #resolve(norterex.VfsPath,String)} except that the child path is absolute. Returns parent if
     * child is root and child if parent is root.
     */
    @NotNull
    public static VfsPath concat(@NotNull VfsPath parent, @NotNull VfsPath child)
    {
        if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (child == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

        // Root parent returns child unchanged, and root child returns parent unchanged, without
        // building a new path.
        if (parent.isRoot())
        {
            if (child != null) return child;
        }
        else if (child.isRoot())
        {
            if (parent != null) return parent;
        }
        else
        {
            VfsPath concat = resolve(parent, child.path);
            if (concat != null) return concat;
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * Creates a new VfsPath that is the result of resolving path against parent. The leading and trailing
     * separators of path are stripped before concatenation.
     */
    @NotNull
    public static VfsPath resolve(@NotNull VfsPath parent, @NotNull String path)
    {
        if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (path == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

        // Only one leading and one trailing separator are stripped; "//a" keeps "/a" and fails the
        // well-formed check.
        int start = 0;
        if (path.startsWith("/"))
        {
            // Normalize absolute path.
            start++;
        }

        int l = path.length();
        if (path.endsWith("/"))
        {
            // Don't normalize a root path *now*.
            if (l > 1)
            {
                // Normalize trailing separators.
                l--;
            }
        }

        if (start == l)
        {
            if (parent != null) return parent; // Resolving of '/' returns parent.
        }
        else if (start == l - 1 && path.charAt(start) == '.')
        {
            if (parent != null) return parent; // Resolving of '.' returns parent.
        }
        else
        {
            String parentPath = parent.path;
            String childPath = path.substring(start, l);
            String concat;
            if (parentPath.charAt(parentPath.length() - 1) == '/')
            {
                // '/' (root) + '/foo/bar/' -> '/foo/bar'
                concat = parentPath + childPath;
            }
            else
            {
                // '/foo/bar' + '/foo/baz' -> '/foo/bar/foo/baz'
                concat = parentPath + '/' + childPath;
            }

            // Fails on doubled slashes, for example from "a//b" or an empty segment.
            Guard.require(isWellFormed(concat));

            // A new path is never case-folded, even when the parent was.
            VfsPath concatenated = new VfsPath(concat, false);
            if (concatenated != null) return concatenated;
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    private final String path;
    private final boolean caseFolded;

    private VfsPath(@NotNull String path, boolean caseFolded)
    {
        if (path == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        this.path = path;
        this.caseFolded = caseFolded;
    }

    public final String toString()
    {
        return this.path;
    }

    public final int hashCode()
    {
        return this.path.hashCode();
    }

    /**
     * Compares only the path string; the case-folded flag is ignored.
     */
    public final boolean equals(Object other)
    {
        if (other == null || other.getClass() != getClass())
        {
            return false;
        }

        VfsPath that = (VfsPath) other;
        return this.path.equals(that.path);
    }

    public boolean isRoot()
    {
        return this.path.equals("/");
    }

    public VfsPath getFirstSegment()
    {
        if (isRoot())
        {
            return null; // Root is empty path.
        }

        // Searching from index 1 skips the leading slash. Example: "/a/b" gives "/a"; "/a" gives
        // itself.
        int segmentEnd = this.path.indexOf('/', 1);
        if (segmentEnd <= 0)
        {
            segmentEnd = this.path.length();
        }

        return new VfsPath(this.path.substring(0, segmentEnd), false);
    }

    @NotNull
    public final String getName()
    {
        // Root gives the empty string, because nothing follows its slash.
        int lastSlash = this.path.lastIndexOf('/');
        if (lastSlash < 0)
        {
            return this.path;
        }

        return this.path.substring(lastSlash + 1);
    }

    /**
     * The file name of the path, the same as getName; empty for the root.
     */
    @NotNull
    public final String getFileName()
    {
        return getName();
    }

    /**
     * The name the path's repository is shown with: its last segment, or "/" for the root.
     */
    @NotNull
    public String getRepoName()
    {
        return isRoot() ? this.path : getName();
    }

    /**
     * The number of segments: 0 for the root, 1 for "/a", 2 for "/a/b".
     */
    public int getDepth()
    {
        if (isRoot())
        {
            return 0;
        }
        int depth = 0;
        for (int i = 0; i < this.path.length(); i++)
        {
            if (this.path.charAt(i) == '/')
            {
                depth++;
            }
        }
        return depth;
    }

    /**
     * Whether the path has no segment, that is, it is the root.
     */
    public boolean isEmpty()
    {
        return isRoot();
    }

    @NotNull
    public final String getPath()
    {
        return this.path;
    }

    public final VfsPath getParent()
    {
        if (this.path.equals("/"))
        {
            return null;
        }

        int last = this.path.lastIndexOf('/');
        // A single-segment path has its only slash at index 0.
        if (last == 0)
        {
            // Parent of '/foo' is '/' not ''
            return VfsPath.ROOT;
        }

        return new VfsPath(this.path.substring(0, last), false);
    }

    @NotNull
    public final VfsPath requireParent()
    {
        VfsPath result = Guard.requireNonNull(getParent());

        return result;
    }

    // Returns the path relative to root without a leading separator.
    @NotNull
    public String getRelativePath()
    {
        String relative = SlashUtils.stripLeadingSeparator(this.path);

        return relative;
    }

    // Returns false if this is equal to other.
    public boolean isAncestorOf(@NotNull VfsPath other)
    {
        if (other == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        String otherPath = other.path;

        // The other path must be at least one character longer, so equal paths are never
        // ancestors.
        if (otherPath.length() < (this.path.length() + 1))
        {
            // If we are root, this.path.length() == 1.
            return false;
        }

        if (! otherPath.startsWith(this.path))
        {
            return false;
        }

        if (this.path.endsWith("/"))
        {
            // Our path is, say, C:/
            return true;
        }

        // Example: "/foo/bar" is an ancestor of "/foo/bar/x" but not of "/foo/bart".
        if (otherPath.charAt(this.path.length()) == '/')
        {
            // We must end at a path separator. Example: foo/bar -> foo/bart
            // is not valid. Our length is the index into other where we must
            // find a path separator.
            return true;
        }

        return false;
    }

    // Returns true if this is an ancestor of other or equal to other.
    public boolean isAncestorOrSelf(@NotNull VfsPath other)
    {
        if (other == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        return isAncestorOf(other) || equals(other);
    }

    public VfsPath relativize(@NotNull VfsPath parent)
    {
        if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        if (parent.isRoot())
        {
            return this;
        }

        // Trailing slashes make the prefix check stop at segment borders.
        String thisPath = SlashUtils.ensureTrailingSlash(this.path);
        String parentPath = SlashUtils.ensureTrailingSlash(parent.path);

        if (! thisPath.startsWith(parentPath))
        {
            return null;
        }

        if (thisPath.length() == parentPath.length())
        {
            return VfsPath.ROOT;
        }

        // The parent's trailing slash is kept as the leading slash. Example: "/a/b/c" against "/a"
        // gives "/b/c".
        String prefix = thisPath.substring(parentPath.length() - 1);
        return new VfsPath(prefix.substring(0, prefix.length() - 1), false);
    }

    public VfsPath requireRelativize(@NotNull VfsPath parent)
    {
        if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        VfsPath path = relativize(parent);
        VfsPath result = Guard.requireNonNull(path);
        if (result == null) throw new IllegalStateException("@NotNull method must not return null");

        return result;
    }

    @NotNull
    public String toDotRelative()
    {
        String s;
        if (isRoot())
        {
            s = ".";
            if (s != null) return ".";
        }
        else
        {
            s = this.path.substring(1);
            if (s != null) return s;
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * Returns a lower-case version of this path. The default case sensitivity of the platform is
     * ignored.
     */
    @NotNull
    public VfsPath toLowerCase()
    {
        return this.caseFolded
                ? this
                : new VfsPath(this.path.toLowerCase(), true);
    }

    // Returns true if the path is OK for use as a VfsPath. Checks for a leading slash and for two
    // consecutive slashes anywhere.
    private static boolean isWellFormed(@NotNull String path)
    {
        if (! path.startsWith("/"))
        {
            return false; // Improper leading slash.
        }

        if (StringUtil.containsSubstring(path, "//"))
        {
            return false; // Adjacent slashes.
        }

        return true;
    }
}
