package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PathUtils
{
    /**
     * "." and ".." are accepted by create, which does not reject dot segments, and become "/." and
     * "/..".
     */
    private static final VfsPath DOT = VfsPath.create(".");
    private static final VfsPath DOT_DOT = VfsPath.create("..");

    // Returns a new list that contains path and all ancestors of path up to and including the root directory.
    public static List ancestorsOf(@NotNull VfsPath path)
    {
        List ancestors = new ArrayList();
        ancestors.add(path);

        VfsPath parent = path.getParent();
        while (parent != null)
        {
            // Inserting at the front puts root first and path last.
            ancestors.add(0, parent);
            parent = parent.getParent();
        }

        return ancestors;
    }

    public static String toPlatformPath(VfsPath path)
    {
        return stripLeadingSlash(path.getPath());
    }

    /**
     * A path as the user reads it: relative, with the platform's separators, "." for the root.
     */
    public static String toDisplayPath(VfsPath path)
    {
        return toPlatformPath(path).replace('/', java.io.File.separatorChar);
    }

    public static String stripLeadingSlash(String path)
    {
        if (path.startsWith("/"))
        {
            path = path.substring(1);
        }

        // Root becomes "." rather than an empty string.
        if (path.length() == 0)
        {
            path = ".";
        }

        return path;
    }

    public static VfsPath commonAncestor(VfsPath path1, VfsPath path2)
    {
        // On equal lengths path2 counts as longest and path1 as shortest.
        VfsPath longest = path1.getPath().length() > path2.getPath().length()
                ? path1
                : path2;
        VfsPath shortest = path1.getPath().length() > path2.getPath().length()
                ? path2
                : path1;

        VfsPath ancestor = shortest;
        // Climbs from the shorter path until it is a prefix of the longer; root ends the loop,
        // since relativizing against root always succeeds.
        while (removePrefix(longest, ancestor) == null)
        {
            ancestor = ancestor.getParent();
        }

        return ancestor;
    }

    public static VfsPath relativizeFile(File parent, File child)
    {
        String parentPath = normalizeFilePath(parent, false);
        String childPath = normalizeFilePath(child, false);
        // Prefix checks use the possibly lower-cased form, so case differences match where the
        // file system ignores case.
        if (! childPath.startsWith(parentPath))
        {
            return null;
        }

        // The relative part is taken from the case-preserving form, so it keeps the child's case.
        String relativePath = normalizeFilePath(child, true)
                .substring(parentPath.length());
        if (relativePath.length() > 0 && relativePath.charAt(0) != '/')
        {
            return null; // Partial name match: c:\temp\dev2 is not in c:\temp\dev
        }

        return VfsPath.create(relativePath);
    }

    public static VfsPath removePrefix(VfsPath path, VfsPath prefix)
    {
        return path.relativize(VfsPath.create(prefix.getPath()));
    }

    // Resolves thisPath relative to startPath, maintaining case on thisPath. Returns null if any '..' elements in thisPath would rewind
    // before the start of startPath.
    public static VfsPath resolveRelative(@NotNull VfsPath parent, @NotNull VfsPath child)
    {
        if (parent == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (child == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

        VfsPath startPath = parent;
        VfsPath thisPath = child;
        VfsPath current = thisPath;
        while (! current.isRoot())
        {
            VfsPath elementPath = current.getFirstSegment();
            // Removes the first segment. Example: "/a/b" becomes "/b"; "/a" becomes root, which
            // ends the loop.
            current = current.relativize(elementPath);
            if (elementPath.equals(DOT))
            {
                // Do nothing for dot.
            }
            else if (elementPath.equals(DOT_DOT))
            {
                startPath = startPath.getParent();
                if (startPath == null)
                {
                    // Attempted to go before start: Illegal.
                    return null;
                }
            }
            else
            {
                startPath = VfsPath.concat(startPath, elementPath);
            }
        }

        return startPath;
    }

    // Returns the absolute path of f without a trailing separator, using '/' separators on Windows and OS/2.
    // Unless duplicateCase is set, the lower-case form is returned if it denotes the same file.
    // Does not use File.getCanonicalPath(), so symbolic links are not resolved.
    public static String normalizeFilePath(File f, boolean duplicateCase)
    {
        // Only absolute files are accepted.
        Guard.require(f.isAbsolute());

        File normalFile = new File(f.getAbsolutePath());

        File lowerCaseFile = new File(f.getAbsolutePath().toLowerCase());

        String normalPath;
        // Lower case is kept only when it compares equal to the original, that is, the platform
        // ignores case.
        if (duplicateCase || ! lowerCaseFile.equals(normalFile))
        {
            normalPath = normalFile.getAbsolutePath();
        }
        else
        {
            normalPath = lowerCaseFile.getAbsolutePath();
        }

        if (Platform.isWindows() || Platform.isOs2())
        {
            // Canonicalize path to always use '/' separators. Win/Os2 accept
            // / and \ for paths.
            normalPath = normalPath.replace('\\', '/');
        }

        // Strips a single trailing slash; a filesystem root such as "/" becomes empty.
        if (normalPath.endsWith("/"))
        {
            normalPath = normalPath.substring(0, normalPath.length() - 1);
        }

        return normalPath;
    }
}
