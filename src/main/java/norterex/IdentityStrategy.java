package norterex;

/**
 * Equality by reference, hashed by identity hash code.
 */
final class IdentityStrategy implements EquivalenceStrategy {

	public boolean areEqual(Object obj1, Object obj2) {
		return obj1 == obj2;
	}

	public int hash(Object obj) {
		return System.identityHashCode(obj);
	}

}
