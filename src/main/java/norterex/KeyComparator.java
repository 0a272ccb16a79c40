package norterex;

import java.util.Comparator;

/**
 * Orders items by a string key: case-insensitive first, then by an exact comparison to break ties.
 */
public abstract class KeyComparator<T> implements Comparator<T> {
   protected abstract String keyOf(T item);

   protected KeyComparator() {
   }

   public int compare(T o1, T o2) {
      String key1 = this.keyOf(o1);
      String key2 = this.keyOf(o2);
      // Identity check short-circuits equal references, including two null keys.
      if(key1 == key2) {
         return 0;
      } else {
         int i = Equality.compareIgnoreCase(key1, key2);
         // Keys differing only in case, such as "a" and "A", are ordered by compareStrings, so the
         // ordering stays consistent and deterministic.
         return i != 0?i:this.compareNames(key1, key2);
      }
   }

   private int compareNames(String name1, String name2) {
      return Equality.compareStrings(name1, name2);
   }
}
