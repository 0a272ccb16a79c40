package org.eclipse.jgit.attributes;

final class MatchAllMatcher extends AttributesFileNameMatcher {
	@Override
	public boolean isDirectoryOnly() {
		return false;
	}

	@Override
	public boolean matches(String path) {
		// "*" matches any single name without a slash.
		return !path.contains("/");
	}
}
