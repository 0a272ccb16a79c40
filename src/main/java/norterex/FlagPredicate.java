package norterex;

/**
 * Tests whether a single LocalChangeKind flag is accepted; as a scan's filter, it tests the state of a
 * staged file.
 */
public interface FlagPredicate extends StagedFileFilter {
    
    boolean accepts(LocalChangeKind f);
    
}
