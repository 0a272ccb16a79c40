package norterex;

/**
 * Three independent string tests; what each test checks is up to the implementation.
 */
public interface ConflictLineMatcher {
   /**
    * Each test stands alone; one value may pass several.
    */
   boolean matchesFirst(String value);

   boolean matchesSecond(String value);

   boolean matchesThird(String value);
}
