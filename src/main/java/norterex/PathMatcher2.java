package norterex;

/**
 * Three independent string tests; what each test checks is up to the implementation.
 */
public interface PathMatcher2 {
   boolean matchesFirst(String value);

   boolean matchesSecond(String value);

   boolean matchesThird(String value);
}
