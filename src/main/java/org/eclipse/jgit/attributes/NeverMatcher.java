package org.eclipse.jgit.attributes;

/**
 * Never matches; stands in for unusable patterns.
 */
final class NeverMatcher extends AttributesFileNameMatcher{
	@Override
	public boolean isDirectoryOnly() {
		return true;
	}

	@Override
	public boolean matches(String path) {
		// False for every path, null included, without reading it.
		return false;
	}
}
