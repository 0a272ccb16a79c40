package norterex;

/**
 * Default handler that sends uncaught throwables to Guard.logFatal.
 */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {
   private static boolean handling;

   public static void install() {
      Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
   }

   /**
    * The flag is a plain static, not synchronized, so it guards re-entry on one thread but is not
    * an exclusive lock across threads.
    */
   public static void handle(Throwable t) {
      // guards against re-entry when reporting itself fails
      if(!handling) {
         handling = true;

         try {
            Guard.logFatal(t);
         } catch (Throwable ignored) {
         } finally {
            handling = false;
         }

      }
   }

   public void uncaughtException(Thread thread, Throwable tr) {
      handle(tr);
   }
}
