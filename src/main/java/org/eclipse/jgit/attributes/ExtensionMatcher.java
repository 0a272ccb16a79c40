package org.eclipse.jgit.attributes;

class ExtensionMatcher extends AttributesFileNameMatcher {
	private String extension;

	@Override
	public boolean isDirectoryOnly() {
		return false;
	}

	@Override
	public boolean matches(String path) {
		// Matches names ending in the extension that contain no slash.
		return path.endsWith(this.extension) && !path.contains("/");
	}
}
