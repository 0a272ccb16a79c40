package org.eclipse.jgit.attributes;

/**
 * Returns false to stop collecting at once.
 */
public interface AttributesCollector {
	boolean collect(Attribute attribute);
}
