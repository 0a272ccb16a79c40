package norterex;

/**
 * Equality by value; hash() throws on null, so callers mask null first.
 */
final class EqualsStrategy implements EquivalenceStrategy {

	public boolean areEqual(Object obj1, Object obj2) {
		return Equality.areEqual(obj1, obj2);
	}

	public int hash(Object obj) {
		return obj.hashCode();
	}

}
