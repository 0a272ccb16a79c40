package norterex;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

/**
 * Helpers for slash-separated paths. Paths are plain strings compared character by character, with
 * no normalisation.
 */
public class PathUtil {
    /**
     * Example: "a/b/c" gives "a/b". A path without a slash, or with only a leading one such as
     * "/a", gives the empty string.
     */
    @NotNull
    public static String dirName(@NotNull String path) {
        if (path.length() == 0) return "";
        int pos = path.lastIndexOf("/");
        if (pos == -1) return "";
        return path.substring(0, pos);
    }

    /**
     * The prefix must end at a segment boundary, so "a/b" is under "a" but "ab" is not. An empty
     * prefix holds every path, and holds the empty path too unless canEqual is set.
     */
    public static boolean isUnderPath(@NotNull String path, @NotNull String defnitePrefix, boolean canEqual) {
        if (path.length() < defnitePrefix.length()) return false;
        if (defnitePrefix.length() == 0) return ! (canEqual && path.length() == 0);
        if (! path.startsWith(defnitePrefix)) return false;
        if (path.length() == defnitePrefix.length()) return ! canEqual;
        // A prefix with a trailing slash is checked at that slash, so "a/" and "a" accept the same
        // children.
        final int pos = defnitePrefix.endsWith("/") ? defnitePrefix.length() - 1 : defnitePrefix.length();
        // A path ending in '/' is never accepted as a child.
        return (path.charAt(pos) == '/') && (path.charAt(path.length() - 1) != '/');
    }

    // path must end WITHOUT /
    public static int countSegments(final String absoluteNoTailPath) {
        // Null and empty give 0. Otherwise the count is the number of slashes plus one: "a/b/c"
        // gives 3, and "/a" gives 2 because of the empty first segment.
        if (absoluteNoTailPath == null) return 0;
        final int size = absoluteNoTailPath.length();
        if (size == 0) return 0;

        int cnt = 1;
        for (int i = 0; i < size; i++) {
            final char ch = absoluteNoTailPath.charAt(i);
            if (ch == '/') ++ cnt;
        }
        return cnt;
    }

    public static Iterable<String> segmentsFrom(@NotNull String absPath, int first, boolean allowTrailingEmpty) {
        final int size = absPath.length();
        int idx = 0;
        // Moves to the first-th slash. If there are too few slashes, idx stays past the end and
        // the iterator yields nothing.
        if (first > 0) {
            int cnt = 0;
            idx = size + 1;
            for (int i = 0; i < size; i++) {
                final char ch = absPath.charAt(i);
                if (ch == '/') {
                    ++ cnt;
                }
                if (cnt == first) {
                    idx = i;
                    break;
                }
            }
            // With exactly one slash too few, iteration starts at the end. It then gives only the
            // trailing empty step, and only when allowTrailingEmpty is set.
            if ((size > 0) && (cnt == first - 1)) {
                idx = size;
            }
        }
        return new PathSegments(idx, size, allowTrailingEmpty, absPath);
    }

    public static int commonSegmentCount(@NotNull String p1, @NotNull String p2) {
        final int size1 = p1.length();
        final int size2 = p2.length();
        if (size1 == 0 || size2 == 0) return 0;

        final int size = Math.min(size1, size2);
        int cnt = 0;
        for (int i = 0; i < size; i++) {
            final char ch1 = p1.charAt(i);
            final char ch2 = p2.charAt(i);
            if (ch1 != ch2) return cnt;
            // A slash at the last position of either path does not close a shared segment.
            if ((ch1 == '/') && (i < size1 - 1) && (i < size2 - 1)) {
                ++ cnt;
            }
        }
        // The common prefix counts as one more segment only if both paths end there or continue
        // with '/'. So "a/b" and "a/b/c" share 2, while "a/b" and "a/bc" share 1.
        if (((size1 == size) || (p1.charAt(size) == '/')) && ((size2 == size) || (p2.charAt(size) == '/'))) {
            ++ cnt;
        }
        return cnt;
    }

    // first is count of slashes
    @NotNull
    public static String headSegments(@NotNull String abPath, int first) {
        if (first == 0) return "";
        final int size = abPath.length();

        // Stops at the first-th slash that is not the last character. For example "a/b/c" with 2
        // gives "a/b". With too few slashes the whole path is returned.
        int cnt = 0;
        for (int i = 0; i < size; i++) {
            final char ch1 = abPath.charAt(i);
            if ((ch1 == '/') && (i < size - 1)) {
                ++ cnt;
            }
            if (cnt == first) {
                return abPath.substring(0, i);
            }
        }
        return abPath;
    }

    /**
     * Non-empty input must start with '/'. Empty input is returned unchanged.
     */
    @NotNull
    public static String stripLeadingSlash(@NotNull final String path) {
        if (path.length() == 0) return path;
        LogHolder.assertTrue(path.charAt(0) == '/');
        return path.substring(1);
    }

    /**
     * Equal paths also count as related, because isUnderPath with canEqual false accepts them.
     */
    public static boolean isRelated(@NotNull final String localPath, @NotNull final String remotePath) {
        return (PathUtil.isUnderPath(remotePath, localPath, false)) || (PathUtil.isUnderPath(localPath, remotePath, false));
    }

    /**
     * An empty side yields the other side unchanged, so no stray slash is added.
     */
    @NotNull
    public static String joinPaths(@NotNull final String parent, @NotNull final String child) {
        if (parent.length() == 0) return child;
        if (child.length() == 0) return parent;
        return parent + "/" + child;
    }

    /**
     * "a/b" gives "b", and a trailing slash gives the empty string.
     */
    @NotNull
    public static String lastSegment(@NotNull String path) {
        if (path.length() == 0) return "";
        String separator = "/";

        int pos = path.lastIndexOf(separator);
        if (pos == -1) return path;
        return path.substring(pos + 1);
    }

    /**
     * Returns parent relative to from. It gives "" when they are equal or parent is empty, and
     * null when parent is not under from. For example "a" and "a/b/c" give "b/c".
     */
    public static String relativeOrNull(String from, String parent) {
        if ((parent == null) || (parent.length() == 0)) {
            LogHolder.assertTrue((parent == null) || (parent.length() == 0));
            return "";
        }
        if (parent.equals(from)) return "";
        if ((from == null) || (from.length() == 0)) return parent;
        // The added slash keeps "ab" from counting as under "a".
        if (! parent.startsWith(from + "/")) return null;
        return parent.substring(from.length() + 1, parent.length());
    }

    /**
     * child must lie under or equal parent. The +1 skips the separating slash, so "a" and "a/b"
     * give "b".
     */
    @NotNull
    public static String relativePath(@NotNull String parent, @NotNull String child) {
        LogHolder.assertTrue(isUnderPath(child, parent, false));
        if (parent.length() == 0) return child;
        if (parent.length() == child.length()) return "";
        return child.substring(parent.length() + 1);
    }

    /**
     * Returns the segment of forName just after afterThat. "a/b/c" after "a" gives "b", and after
     * "" it gives "a".
     */
    @NotNull
    public static String segmentAt(@NotNull String forName, @NotNull String afterThat) {
        LogHolder.assertTrue(isUnderPath(forName, afterThat, true));

        final int startPos = (afterThat.length() == 0) ? 0 : (afterThat.startsWith("/") ? afterThat.length() : afterThat.length() + 1);

        String name = forName;
        if (name.startsWith("/")) name = name.substring(1);
        int slashPos = name.indexOf("/", startPos);
        if (slashPos == -1) slashPos = name.length();
        return name.substring(startPos, slashPos);
    }


    @NotNull
    public static Iterable<String> segments(@NotNull final String path) {
        return new SlashTokens(path);
    }

    /**
     * Slash counts must agree, and each token pair must match under pathMatches, where '*' may
     * appear on either side.
     */
    public static boolean sameSegments(@NotNull final String p1, @NotNull final String p2) {
        final int size1 = countSegments(p1);
        final int size2 = countSegments(p2);
        if (size1 != size2) return false;

        final Iterable<String> iter1 = segments(p1);
        final Iterable<String> iter2 = segments(p2);
        final Iterator<String> it1 = iter1.iterator();
        final Iterator<String> it2 = iter2.iterator();

        while (it1.hasNext() && it2.hasNext()) {
            if (! pathMatches(it1.next(), it2.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only a lone "*" is a wildcard, so "a*" matches only the literal "a*".
     */
    public static boolean matchesWildcard(@NotNull String wildcard, @NotNull String txt) {
        return wildcard.equals("*") || wildcard.equals(txt);
    }

    public static boolean hasWildcard(@NotNull final String str) {
        return str.contains("*");
    }

    @NotNull
    public static String basename(@NotNull String path) {
        return SVNPathUtil.tail(path);
    }

    @NotNull
    public static String parentPath(@NotNull String path) {
        return SVNPathUtil.removeTail(path);
    }

    /**
     * Compares component by component, and "*" stands for exactly one component. String.split
     * drops trailing empty parts, so "a/" and "a" both have one component.
     */
    public static boolean matchesPattern(@NotNull String pattern, @NotNull String name) {
        String[] components = pattern.split("/");
        String[] nameComponents = name.split("/");
        if (components.length != nameComponents.length) {
            return false;
        }
        int cnt = components.length;
        for (int i = 0; i < cnt; i++) {
            if (! (components[i].equals(nameComponents[i])) && ! (components[i].equals("*"))) return false;
        }
        return true;
    }

    /**
     * segments() skips empty tokens, so "/a//b/" encodes as "a/b".
     */
    @NotNull
    public static String encodePath(@NotNull String path) {
        if (path.length() == 0) return "";
        final Iterable<String> segments = segments(path);
        StringBuilder builder = new StringBuilder();
        for (String segment : segments) {
            builder.append(encodeSegment(segment)).append('/');
        }
        // Removes the slash appended after the last segment.
        if (builder.length() > 0) builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Decodes each segment, with the same loss of empty segments as encodePath.
     */
    @NotNull
    public static String decodePath(@NotNull String path) throws RepositoryException {
        if (path.length() == 0) return "";
        final Iterable<String> segments = segments(path);
        StringBuilder builder = new StringBuilder();
        for (String segment : segments) {
            builder.append(decodeSegment(segment)).append('/');
        }
        if (builder.length() > 0) builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    public static boolean isAscii(final char ch) {
        return (ch >= 0) && (ch < 128);
    }

    /**
     * Matches when either side is "*", both are equal, or both contain '*' and their parts before
     * the first and after the last wildcard agree. For example "ab*" and "a*c" match: "ab" starts
     * with "a", and "c" ends with "".
     */
    private static boolean pathMatches(@NotNull String s, @NotNull String s1) {
        if ("*".equals(s) || "*".equals(s1)) return true;
        if (s.equals(s1)) return true;
        int wildcardIdx = s.indexOf('*');
        final String partBeforeWildcard = (wildcardIdx == -1) ? s : s.substring(0, wildcardIdx);

        int wildcardIdx1 = s1.indexOf('*');
        final String partBeforeWildcard1 = (wildcardIdx1 == -1) ? s1 : s1.substring(0, wildcardIdx1);
        if ((wildcardIdx == -1) && (wildcardIdx1 == -1)) return false;
        if (wildcardIdx == -1) {
            return matchesWildcard(s1, s);
        }
        if (wildcardIdx1 == -1) return matchesWildcard(s, s1);
        if (! (partBeforeWildcard.startsWith(partBeforeWildcard1))
                && ! (partBeforeWildcard1.startsWith(partBeforeWildcard))) {
            return false;
        }
        int lastWildcardIdx = s.lastIndexOf('*');
        final String partAfterWildcard = (lastWildcardIdx == -1) ? s : s.substring(lastWildcardIdx + 1);

        int lastWildcardIdx1 = s1.lastIndexOf('*');
        final String partAfterWildcard1 = (lastWildcardIdx1 == -1) ? s1 : s1.substring(lastWildcardIdx1 + 1);
        if (! (partAfterWildcard.endsWith(partAfterWildcard1))
                && ! (partAfterWildcard1.endsWith(partAfterWildcard))) {
            return false;
        }
        return true;
    }

    /**
     * Java always supports UTF-8, so the raw-segment fallback is not expected to run.
     */
    @NotNull
    private static String encodeSegment(@NotNull String segment) {
        try {
            return encodeUrl(segment);
        } catch (UnsupportedEncodingException e) {
            return segment;
        }
    }

    @NotNull
    private static String decodeSegment(@NotNull String segment) {
        try {
            return decodeUrl(segment);
        } catch (UnsupportedEncodingException e) {
            return segment;
        }
    }

    @NotNull
    private static String encodeUrl(@NotNull String path) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (Character.isHighSurrogate(c) && i + 1 < path.length() && Character.isLowSurrogate(path.charAt(i + 1))) {
                builder.append(URLEncoder.encode(path.substring(i, i + 2), "UTF-8"));
                i++;
                continue;
            }
            if (needsEscape(path, i, c)) {
                // URLEncoder leaves '*' and '.' unchanged, so those two are escaped by hand.
                String s = isNotWildOrDot(c) ? URLEncoder.encode(String.valueOf(c), "UTF-8") : escapeChar(c);
                builder.append(s);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Malformed escapes, such as a lone '%', make URLDecoder throw IllegalArgumentException. That
     * is rethrown as RepositoryException.
     */
    @NotNull
    @SneakyThrows
    private static String decodeUrl(@NotNull String path) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(path, "UTF-8");
        } catch (IllegalArgumentException e) {
            throw new RepositoryException(e);
        }
    }

    private static boolean needsEscape(@NotNull String path, int i, char c) {
        return isUnsafe(c) || needsEscapeChar(c) || needsEscapeAt(path, i, c);
    }

    /**
     * Positions Git rejects in ref names: a dot at the start or end, "..", "@{", and a ".lock"
     * suffix. Only the first character of a pair is escaped, so "a..b" becomes "a%2E.b".
     */
    private static boolean needsEscapeAt(@NotNull String path, int i, char c) {
        if (c == '.' && i == 0) return true;
        if (c == '.' && i == path.length() - 1) return true;
        if (c == '.' && followedBy(path, i, '.')) return true;
        if (c == '@' && followedBy(path, i, '{')) return true;
        // Escapes the dot that starts the suffix, so the result no longer ends in ".lock".
        if (path.endsWith(".lock") && i == path.length() - ".lock".length()) return true;
        return false;
    }

    /**
     * On Windows, characters rejected by isWindowsSafe are escaped as well.
     */
    private static boolean needsEscapeChar(char c) {
        return GitSvnRepository.isOnWindows() ? !isWindowsSafe(c) : false;
    }

    private static boolean followedBy(@NotNull String path, int i, char c) {
        return i + 1 < path.length() && path.charAt(i + 1) == c;
    }

    private static boolean isUnsafe(char c) {
        // '%' is escaped so decoding never sees a false escape. '+' is escaped because URLDecoder
        // turns '+' into a space.
        return !isSafeChar(c) || c == ';' || c == '%' || c == '+' || c == 127;
    }

    private static boolean isSafeChar(char c) {
        if (!isAscii(c)) return false;
        // Control characters and space (0 to 32) need escaping, as do non-ASCII characters.
        if (c >= 0 && c <= 32) return false;
        // 126 is '~'.
        if (c == 126 || c == '^' || c == ':' || c == '\\' || c == '?' || c == '[' || c == '*') return false;
        return true;
    }

    private static boolean isWindowsSafe(char c) {
        return c != '\\' && c != ':' && c != '*' && c != '?' && c != '\"' && c != '<' && c != '>' && c != '|' && c != '`';
    }

    private static boolean isNotWildOrDot(char c) {
        return c != '*' && c != '.';
    }

    /**
     * Fixed escapes for the two characters URLEncoder leaves unchanged.
     */
    private static String escapeChar(char c) {
        switch (c) {
            case '*': return "%2A";
            case '.': return "%2E";
            default: return String.valueOf(c);
        }
    }

    // Names that callers use for the operations above, and a few more path helpers.

    @NotNull
    public static String getName(@NotNull String path) {
        return lastSegment(path);
    }

    @NotNull
    public static String getParent(@NotNull String path) {
        return dirName(path);
    }

    @NotNull
    public static String getParentPath(@NotNull String path) {
        return dirName(path);
    }

    @NotNull
    public static String parent(@NotNull String path) {
        return dirName(path);
    }

    @NotNull
    public static String parentOf(@NotNull String path) {
        return dirName(path);
    }

    @NotNull
    public static String join(@NotNull String parent, @NotNull String child) {
        return joinPaths(parent, child);
    }

    @NotNull
    public static String joinPath(@NotNull String parent, @NotNull String child) {
        return joinPaths(parent, child);
    }

    @NotNull
    public static String combinePaths(@NotNull String parent, @NotNull String child) {
        return joinPaths(parent, child);
    }

    /**
     * The boolean is that of isUnderPath: when set, a path equal to the prefix is not under it.
     */
    public static boolean isPrefix(@NotNull String path, @NotNull String prefix, boolean canEqual) {
        return isUnderPath(path, prefix, canEqual);
    }

    public static boolean isSubPath(@NotNull String path, @NotNull String prefix, boolean canEqual) {
        return isUnderPath(path, prefix, canEqual);
    }

    public static boolean isUnder(@NotNull String path, @NotNull String prefix, boolean canEqual) {
        return isUnderPath(path, prefix, canEqual);
    }

    public static boolean isWithin(@NotNull String path, @NotNull String prefix, boolean canEqual) {
        return isUnderPath(path, prefix, canEqual);
    }

    public static boolean matches(@NotNull String path, @NotNull String prefix, boolean canEqual) {
        return isUnderPath(path, prefix, canEqual);
    }

    public static boolean matchesPath(@NotNull String path, @NotNull String prefix, boolean canEqual) {
        return isUnderPath(path, prefix, canEqual);
    }

    /**
     * Component by component, "*" standing for one component.
     */
    public static boolean matches(@NotNull String pattern, @NotNull String name) {
        return matchesPattern(pattern, name);
    }

    public static boolean matchesSlice(@NotNull String wildcard, @NotNull String txt) {
        return matchesWildcard(wildcard, txt);
    }

    public static boolean containsWildcard(@NotNull String str) {
        return hasWildcard(str);
    }

    /**
     * Whether two paths, with '*' slices on either side, can name the same path.
     */
    public static boolean overlapsPath(@NotNull String p1, @NotNull String p2) {
        return sameSegments(p1, p2);
    }

    /**
     * Whether one path lies under the other or both are equal.
     */
    public static boolean overlaps(@NotNull String p1, @NotNull String p2) {
        return isRelated(p1, p2);
    }

    public static int segmentCount(String path) {
        return countSegments(path);
    }

    /**
     * Paths are compared by their number of segments.
     */
    public static int getLength(String path) {
        return countSegments(path);
    }

    @NotNull
    public static Iterable<String> splitPath(@NotNull String path) {
        return segments(path);
    }

    /**
     * The prefixes of the path that segmentsFrom walks.
     */
    @NotNull
    public static Iterable<String> splitSegments(@NotNull String path, int first, boolean allowTrailingEmpty) {
        return segmentsFrom(path, first, allowTrailingEmpty);
    }

    @NotNull
    public static Iterable<String> listPaths(@NotNull String path, int first, boolean allowTrailingEmpty) {
        return segmentsFrom(path, first, allowTrailingEmpty);
    }

    @NotNull
    public static Iterable<String> prefixes(@NotNull String path, int first, boolean allowTrailingEmpty) {
        return segmentsFrom(path, first, allowTrailingEmpty);
    }

    /**
     * The segment of path just below base.
     */
    @NotNull
    public static String getChild(@NotNull String path, @NotNull String base) {
        return segmentAt(path, base);
    }

    /**
     * path relative to from; null when it is not under from.
     */
    public static String relativeTo(String from, String path) {
        return relativeOrNull(from, path);
    }

    public static String resolvePath(String from, String path) {
        return relativeOrNull(from, path);
    }

    /**
     * path relative to base, under which it must lie.
     */
    @NotNull
    public static String relativize(@NotNull String base, @NotNull String path) {
        return relativePath(base, path);
    }

    /**
     * Drops empty segments, so "/a//b/" gives "a/b".
     */
    @NotNull
    public static String normalize(@NotNull String path) {
        StringBuilder builder = new StringBuilder();
        for (String segment : segments(path)) {
            if (builder.length() > 0) builder.append('/');
            builder.append(segment);
        }
        return builder.toString();
    }

    @NotNull
    public static String normalizePath(@NotNull String path) {
        return normalize(path);
    }

    /**
     * An editor path without its leading slash.
     */
    @NotNull
    public static String toRelativePath(@NotNull String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    @NotNull
    public static String ensureTrailingSlash(@NotNull String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * The short name of a branch ref: "refs/heads/main" gives "main"; other names stay.
     */
    @NotNull
    public static String normalizeName(@NotNull String name) {
        return name.startsWith(Constants.R_HEADS) ? name.substring(Constants.R_HEADS.length()) : name;
    }

    /**
     * The full ref of a branch name; "HEAD" and full names stay as they are.
     */
    @NotNull
    public static String toBranchRef(@NotNull String branchName) {
        if (Constants.HEAD.equals(branchName) || branchName.startsWith(Constants.R_REFS)) return branchName;
        return Constants.R_HEADS + branchName;
    }

    /**
     * The path of child relative to parent, or null when child is not inside parent.
     */
    public static VfsPath getRelativePath(@NotNull File parent, File child) {
        return PathUtils.relativizeFile(parent, child);
    }

    /**
     * A path as the user reads it, with the platform's separators.
     */
    @NotNull
    public static String toDisplayString(@NotNull VfsPath path) {
        return PathUtils.toPlatformPath(path).replace('/', File.separatorChar);
    }

    /**
     * A key for a directory with forward slashes; canonical resolves links first, falling back to
     * the absolute path.
     */
    @NotNull
    public static String toKey(@NotNull File file, boolean canonical) {
        File keyFile = file.getAbsoluteFile();
        if (canonical) {
            try {
                keyFile = file.getCanonicalFile();
            } catch (java.io.IOException e) {
                // the absolute path is used
            }
        }
        return keyFile.getPath().replace(File.separatorChar, '/');
    }

    /**
     * The paths that have no ancestor among the others, in their order; duplicates are kept once.
     */
    @NotNull
    public static List toRoots(@NotNull List paths) {
        List roots = new ArrayList();
        for (Iterator it = paths.iterator(); it.hasNext(); ) {
            VfsPath path = (VfsPath) it.next();
            boolean covered = false;
            for (Iterator others = paths.iterator(); others.hasNext() && !covered; ) {
                VfsPath other = (VfsPath) others.next();
                covered = !other.equals(path) && other.isAncestorOrSelf(path);
            }
            if (!covered && !roots.contains(path)) {
                roots.add(path);
            }
        }
        return roots;
    }
}
