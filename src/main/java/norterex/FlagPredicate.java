package norterex;

/**
 * Tests whether a single ChangeKind3 flag is accepted; as a scan's filter, it tests the state of a
 * staged file.
 */
public interface FlagPredicate extends StagedFileFilter {
    
    boolean accepts(ChangeKind3 f);
    
}
