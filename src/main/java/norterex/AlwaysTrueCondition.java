package norterex;

/**
 * Stateless, so the single ALWAYS instance is enough.
 */
final class AlwaysTrueCondition implements Condition2 {
   public boolean test() {
      return true;
   }
}
