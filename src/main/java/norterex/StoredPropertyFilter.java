package norterex;

/**
 * Matches the same names as isAccepted on the owner.
 */
class StoredPropertyFilter implements PropertyNameMatcher {
	final FilteredPropertyStore owner;

	StoredPropertyFilter(FilteredPropertyStore filteredPropertyStore) {
		this.owner = filteredPropertyStore;
	}

	public boolean matches(/*@NotNull*/ String name) {
		return owner.isAccepted(name);
	}
}
