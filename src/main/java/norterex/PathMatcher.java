package norterex;

/**
 * Path or name predicate that decides which entries a filter rule removes.
 */
public interface PathMatcher {
    boolean matches(String path);
}
