package org.eclipse.jgit.attributes;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.util.AttributesPathUtils;

/**
 * One .gitattributes level; parent points to the level above, and the closer level is asked first.
 */
public class AttributesQuery {
	private final String prefix;
	private final AttributesQuery parent;
	private final Attributes attributes;

	public AttributesQuery(final Attributes attributes, final String attributePrefix, final AttributesQuery next) {
		final String normalizedPrefix = AttributesPathUtils.normalize(AttributesPathUtils.withTrailingSlash(attributePrefix));
		this.attributes = attributes;
		this.prefix = normalizedPrefix;
		this.parent = next;
	}

	public String getPrefix() {
		return prefix;
	}

	public void collect(final String path, final AttributesCollector collector) {
		collectRecursive(path, collector, new HashSet());
	}

	private boolean collectRecursive(final String path, final AttributesCollector collector, Set processedAttributeNames) {
		final String normalizedPath = AttributesPathUtils.normalize(path);
		// Paths outside this prefix skip this level but still go to the parent.
		if (normalizedPath.startsWith(prefix)) {
			final String subpath = normalizedPath.substring(prefix.length());
			if (!attributes.collectAttributes(subpath, collector, processedAttributeNames)) {
				return false;
			}
		}
		if (parent != null) {
			// The shared name set makes an attribute found closer hide the same name further up.
			if (!parent.collectRecursive(normalizedPath, collector, processedAttributeNames)) {
				return false;
			}
		}
		return true;
	}
}
