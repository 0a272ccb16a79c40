package org.eclipse.jgit.attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers every attribute with a value; unspecified ones (null value) are dropped.
 */
public class AttributesAllCollector implements AttributesCollector {
	private final List values = new ArrayList();

	public boolean collect(Attribute attribute) {
		if (attribute.getValue() != null) {
			values.add(attribute);
		}
		return true;
	}
}
