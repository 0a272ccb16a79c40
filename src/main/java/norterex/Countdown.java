package norterex;

public class Countdown {
   /**
    * With initial 0, one decrement leaves -1 and retries are over.
    */
   public static final Countdown ZERO = new Countdown(0);
   private final int initial;
   private int remaining;

   public Countdown(int initial) {
      this.initial = initial;
      this.remaining = initial;
   }

   /**
    * No lower bound; it keeps counting below zero.
    */
   public void decrement() {
      --this.remaining;
   }

   public void reset() {
      this.remaining = this.initial;
   }

   // An initial value of -1 means unlimited.
   public boolean hasRetries() {
      // Retries stay while remaining is at least 0, so initial 2 allows three decrements before
      // this turns false.
      return this.initial == -1 || this.remaining >= 0;
   }
}
