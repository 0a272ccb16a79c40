package norterex;

/**
 * Mutable int counter, not thread-safe.
 */
public final class Counter {
   private int count;

   public Counter(int init) {
      this.count = init;
   }

   public int getCount() {
      return this.count;
   }

   public void increment() {
      // Wraps silently from Integer.MAX_VALUE to MIN_VALUE.
      ++this.count;
   }
}
