package norterex;

/**
 * Matches the same names as isAccepted on the owner.
 */
class CommittedPropertyFilter implements PropertyNameMatcher {
	final FilteredPropertyStore owner;

	CommittedPropertyFilter(FilteredPropertyStore filteredPropertyStore) {
		this.owner = filteredPropertyStore;
	}

	public boolean matches(/*@NotNull*/ String name) {
		return owner.isAccepted(name);
	}
}
