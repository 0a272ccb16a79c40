package org.eclipse.jgit.util;

/**
 * Path helpers for matching attributes: paths use forward slashes and are relative, and a
 * directory prefix ends with a slash.
 */
public final class AttributesPathUtils {
	private AttributesPathUtils() {
	}

	/**
	 * The last segment of a path, which patterns without a slash are matched against: "a/b.txt"
	 * gives "b.txt", and "a/b/" gives "b".
	 */
	public static String lastSegment(String path) {
		String normalized = normalize(path);
		// Strips every trailing slash, so "a/b//" gives "b"; a path of only slashes gives an empty
		// name.
		while (normalized.endsWith("/")) {
			normalized = normalized.substring(0, normalized.length() - 1);
		}
		// Without a slash lastIndexOf gives -1, so the whole name is kept.
		return normalized.substring(normalized.lastIndexOf('/') + 1);
	}

	/**
	 * The path with forward slashes and without leading slashes, so "\a\b" and "/a/b" both give
	 * "a/b".
	 */
	public static String normalize(String path) {
		String normalized = path.replace('\\', '/');
		int start = 0;
		while (start < normalized.length() && normalized.charAt(start) == '/') {
			start++;
		}
		return normalized.substring(start);
	}

	/**
	 * A directory prefix that ends with a slash; the empty prefix of the root stays empty.
	 */
	public static String withTrailingSlash(String prefix) {
		// A trailing backslash also counts as the separator, so "a\" is returned as it is, not
		// normalized.
		if (prefix.length() == 0 || prefix.endsWith("/") || prefix.endsWith("\\")) {
			return prefix;
		}
		return prefix + "/";
	}
}
