package norterex;

import java.util.Map;

/**
 * Matches exactly the names that are keys of the given map.
 */
class KeySetFilter implements PropertyNameMatcher {
	final Map keys;
	final FilteredPropertyStore owner;

	KeySetFilter(FilteredPropertyStore filteredPropertyStore, Map all) {
		this.owner = filteredPropertyStore;
		keys = all;
	}

	public boolean matches(/*@NotNull*/ String name) {
		return keys.keySet().contains(name);
	}
}
