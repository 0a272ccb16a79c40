package norterex;

/**
 * Tests whether a single ChangeKind3 flag is accepted.
 */
public interface FlagPredicate {
    
    boolean accepts(ChangeKind3 f);
    
}
