package norterex;

/**
 * Equality plus a matching hash; equal objects must get equal hashes.
 */
public interface EquivalenceStrategy extends Equivalence {

	public static final EquivalenceStrategy IDENTITY= new IdentityStrategy();

	public static final EquivalenceStrategy EQUALS= new EqualsStrategy();

	public int hash(Object obj);

}
