package org.eclipse.jgit.attributes;

import java.util.Arrays;

import org.eclipse.jgit.errors.InvalidPatternException;

class AttributesEntry {
	final Attribute[] attributes;
	final String pattern;
	final AttributesFileNameMatcher matcher;
	final String sourceLine;
	/**
	 * Position in the file, set by the storage; used to keep merged entry lists in file order.
	 */
	int order;

	public AttributesEntry(final String pattern, final Attribute[] attributes, String sourceLine) throws InvalidPatternException {
		this.pattern = pattern;
		this.attributes = attributes;
		this.sourceLine = sourceLine;
		this.matcher = AttributesFileNameMatcher.create(pattern);
	}

	@Override
	public String toString() {
		return pattern + "=" + Arrays.toString(attributes);
	}
}
