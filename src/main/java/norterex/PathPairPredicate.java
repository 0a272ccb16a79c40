package norterex;

/**
 * Tests a pair made of a path entry and status flags.
 */
public interface PathPairPredicate {
    boolean matches(PathEntry left, StatusFlags flags);
}
