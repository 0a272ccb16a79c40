package norterex;

import java.util.Comparator;

/**
 * Sorts the values that meet the condition ahead of the others; values on the same side are
 * ordered by the given comparator.
 */
final class ConditionFirstComparator implements Comparator {
   private final Condition condition;
   private final Comparator order;

   ConditionFirstComparator(Condition condition, Comparator order) {
      this.condition = condition;
      this.order = order;
   }

   public int compare(Object first, Object second) {
      boolean firstMet = this.condition.accepts(first);
      boolean secondMet = this.condition.accepts(second);
      if(firstMet != secondMet) {
         // A met value sorts first: first met and second not gives -1, the reverse gives 1.
         return firstMet ? -1 : 1;
      }
      // Only values on the same side of the condition reach the order comparator.
      return this.order.compare(first, second);
   }
}
