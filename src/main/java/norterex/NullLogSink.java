package norterex;

/**
 * Sink that discards everything and reports every level as disabled. Use the shared INSTANCE.
 */
public class NullLogSink implements LogSink {
   public static final LogSink INSTANCE = new NullLogSink();

   /**
    * Protected so only subclasses can create further instances.
    */
   protected NullLogSink() {
   }

   public boolean isTraceEnabled() {
      return false;
   }

   public boolean isDebugEnabled() {
      return false;
   }

   public boolean isInfoEnabled() {
      return false;
   }

   public void trace(Object message) {
   }

   public void trace(Object message, Throwable t) {
   }

   public void debug(Object message) {
   }

   public void debug(Object message, Throwable t) {
   }

   public void info(Object message) {
   }

   public void info(Object message, Throwable t) {
   }

   public void warn(Object message) {
   }

   public void warn(Object message, Throwable t) {
   }

   public void error(Object message) {
   }

   public void error(Object message, Throwable t) {
   }

   public void fatal(Object message) {
   }

   public void fatal(Object message, Throwable t) {
   }
}
