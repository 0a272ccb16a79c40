package norterex;

/**
 * Pluggable notion of equality between two objects.
 */
public interface Equivalence {
	public boolean areEqual(Object obj1, Object obj2);
}
