package org.eclipse.jgit.attributes;

import norterex.RepositoryException;

public abstract class AttributesFileNameMatcher {
	public abstract boolean isDirectoryOnly();

	public abstract boolean matches(String matchedPath);

	/**
	 * True for glob matchers, which may match more than one path; exact-path and never-matching
	 * matchers report isDirectoryOnly instead.
	 */
	public boolean hasWildcard() {
		return !isDirectoryOnly();
	}

	public static AttributesFileNameMatcher create(String patternStr) {
		String tmp = patternStr;
		if (tmp.endsWith("/")) {
			tmp = tmp.substring(0, tmp.length() - 1);
		}
		// A lone trailing slash does not count, so "dir/" is still slash-free.
		boolean containsSlash = patternStr.equals("/") || tmp.contains("/");
		if (patternStr.startsWith("/")) {
			patternStr = patternStr.substring(1);
		}
		String pattern = patternStr;
		// Only a literal pattern with a slash becomes an exact-path matcher; everything else is a
		// glob, with "*" as a fast path.
		if (!containsSlash || !isLiteral(patternStr)) {
			if (isMatchAll(patternStr)) {
				return new MatchAllMatcher();
			} else {
				return new AttributesGlobMatcher(pattern);
			}
		} else {
			String unescaped;
			try {
				unescaped = unescape(patternStr);
			} catch (RepositoryException e) {
				// A pattern ending in a lone backslash matches nothing.
				return createNeverMatcher();
			}
			return new ExactPathMatcher(unescaped);
		}
	}

	private static AttributesFileNameMatcher createNeverMatcher() {
		return new NeverMatcher();
	}

	public static String unescape(String patternStr) throws RepositoryException {
		StringBuilder sb = new StringBuilder();
		boolean escaping = false;
		// A backslash drops and makes the next character literal; e.g. "a\\*b" gives "a*b".
		for (int i = 0; i < patternStr.length(); ++i) {
			char c = patternStr.charAt(i);
			if (c != '\\' || escaping) {
				sb.append(c);
				escaping = false;
			} else {
				escaping = true;
			}
		}
		if (escaping) {
			throw new RepositoryException("Path \"" + patternStr + "\" ends with '\\'");
		}
		return sb.toString();
	}

	public static boolean isLiteral(String patternStr) {
		for (int i = 0; i < patternStr.length(); ++i) {
			char c = patternStr.charAt(i);
			boolean special = c == '*' || c == '?' || c == '[' || c == ']';
			// A special character right after a backslash counts as literal.
			boolean notEscaped = i == 0 || patternStr.charAt(i - 1) != '\\';
			if (!special || !notEscaped) continue;
			return false;
		}
		return true;
	}

	private static boolean isMatchAll(String patternStr) {
		return "*".equals(patternStr);
	}
}
