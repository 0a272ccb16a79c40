package norterex;

/**
 * Process-wide holder of the active LogSinkFactory, created lazily.
 */
public final class LogManager {
   private static final long startTime = System.currentTimeMillis();
   private static LogSinkFactory factory;

   public static synchronized void setFactory(LogSinkFactory f) {
      factory = f;
   }

   public static LogSink getLogSink(String name) {
      return getFactory().getLogSink(name);
   }

   /**
    * Falls back to DefaultLogSinkFactory when none was set, so getLogSink never sees a null
    * factory.
    */
   public static synchronized LogSinkFactory getFactory() {
      if(factory == null) {
         factory = new DefaultLogSinkFactory();
      }

      return factory;
   }

   /**
    * Uptime counts from the Log4j factory's creation when one is installed, directly or as a
    * LogTask delegate, and otherwise from this class's loading. This read of the factory is not
    * synchronized.
    */
   public static long uptimeMillis() {
      if(factory instanceof Log4jLogSinkFactory) {
         return System.currentTimeMillis() - ((Log4jLogSinkFactory)factory).getCreatedAt();
      } else {
         return factory instanceof LogTask && ((LogTask)factory).getDelegate() instanceof Log4jLogSinkFactory?System.currentTimeMillis() - ((Log4jLogSinkFactory)((LogTask)factory).getDelegate()).getCreatedAt():System.currentTimeMillis() - startTime;
      }
   }
}
