package norterex;

/**
 * Predicate over an SVN-style property name, such as one returned by toGitName.
 */
public interface PropertyNameMatcher {
    boolean matches(String name);
}
