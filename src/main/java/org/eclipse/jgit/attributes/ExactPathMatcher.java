package org.eclipse.jgit.attributes;

/**
 * Exact path match, indexed by path in the storage.
 */
final class ExactPathMatcher extends AttributesFileNameMatcher{
	final String exactPath;

	ExactPathMatcher(String path) {
		super();
		this.exactPath = path;
	}

	@Override
	public boolean matches(String path) {
		// Exact and case-sensitive, with no normalizing: "a/b" does not match "/a/b".
		return this.exactPath.equals(path);
	}

	@Override
	public boolean isDirectoryOnly() {
		return true;
	}
}
