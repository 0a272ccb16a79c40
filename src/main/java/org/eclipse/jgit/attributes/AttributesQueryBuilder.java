package org.eclipse.jgit.attributes;

import java.util.ArrayList;
import java.util.List;

public class AttributesQueryBuilder {
	private final List queries = new ArrayList();

	/**
	 * Keeps a stack of queries whose prefixes nest; entries that are not a prefix of the new one
	 * are popped before it is linked to the top.
	 */
	public AttributesQuery createQuery(String prefix, Attributes attributes) {
		// Prefixes must be relative; a leading slash is rejected.
		if (prefix.startsWith("/")) {
			throw new RuntimeException();
		}
		while (this.queries.size() > 0) {
			AttributesQuery query = (AttributesQuery) this.queries.get(this.queries.size() - 1);
			if (prefix.startsWith(query.getPrefix())) {
				break;
			}
			this.queries.remove(this.queries.size() - 1);
		}
		AttributesQuery query = null;
		if (this.queries.size() > 0) {
			query = (AttributesQuery) this.queries.get(this.queries.size() - 1);
		}
		final AttributesQuery newQuery = new AttributesQuery(attributes, prefix, query);
		this.queries.add(newQuery);
		return newQuery;
	}
}
