package org.eclipse.jgit.attributes;

/**
 * Exact path match, indexed by path in the storage.
 */
final class AttributesFileNameMatcher$1 extends AttributesFileNameMatcher{
	final String exactPath;

	AttributesFileNameMatcher$1(String path) {
		super();
		this.exactPath = path;
	}

	@Override
	public boolean matches(String path) {
		return this.exactPath.equals(path);
	}

	@Override
	public boolean isDirectoryOnly() {
		return true;
	}
}
