package norterex;

/**
 * Stateless, so the single ALWAYS instance is enough.
 */
final class AlwaysTrueCondition implements SummaryCondition {
   public boolean test() {
      return true;
   }
}
