package org.eclipse.jgit.attributes;

import org.eclipse.jgit.errors.InvalidPatternException;
import org.eclipse.jgit.fnmatch.FileNameMatcher;

/**
 * Matches a path against a glob in which '/' is the character wildcards do not cross; the pattern
 * is compiled only on the first match.
 */
class AttributesGlobMatcher extends AttributesFileNameMatcher {
	private final String pattern;
	private FileNameMatcher compiled;
	private boolean invalid;

	public AttributesGlobMatcher(String pattern) {
		this.pattern = pattern;
		this.compiled = null;
		this.invalid = false;
	}

	@Override
	public boolean matches(String path) {
		// A pattern that once failed to compile never matches, and is not recompiled.
		if (this.invalid) {
			return false;
		}
		return matchesPath(getMatcher(), path);
	}

	@Override
	public boolean isDirectoryOnly() {
		return false;
	}

	// Compiles the pattern lazily on first use.
	private FileNameMatcher getMatcher() {
		if (this.compiled == null) {
			this.compiled = compileMatcher(this.pattern);
		}
		return this.compiled;
	}
	
	private boolean matchesPath(FileNameMatcher matcher, String path) {
		// Null only after a failed compile, so an invalid pattern matches no path.
		if (matcher == null) {
			return false;
		}
		// The compiled matcher is reused, so it is reset before every path.
		matcher.reset();
		matcher.append(path);
		return matcher.isMatch();
	}

	private FileNameMatcher compileMatcher(String pattern) {
		if (this.invalid) {
			return null;
		}
		try {
			return new FileNameMatcher(pattern, '/');
		} catch (InvalidPatternException e) {
			// Set once and never cleared, so a bad pattern is compiled at most once.
			this.invalid = true;
			return null;
		}
	}
}
