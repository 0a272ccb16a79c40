package norterex;

/**
 * Tests a pair made of a path entry and status flags; as a scan's filter, it tests a scanned
 * file's index and working tree info.
 */
public interface PathPairPredicate extends ModifiedFileFilter {
    boolean matches(PathEntry left, StatusFlags flags);
}
