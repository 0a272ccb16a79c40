package norterex;

/**
 * Fixed set of log levels from TRACE to FATAL, each forwarding to the matching LogSink method.
 * PrintStreamLogSink compares them by identity.
 */
public abstract class LogLevel {
   public static final LogLevel TRACE = new TraceLevel("TRACE");
   public static final LogLevel DEBUG = new DebugLevel("DEBUG");
   public static final LogLevel INFO = new InfoLevel("INFO");
   public static final LogLevel WARN = new WarnLevel("WARN");
   public static final LogLevel ERROR = new ErrorLevel("ERROR");
   public static final LogLevel FATAL = new FatalLevel("FATAL");
   private final String label;

   LogLevel(String label) {
      this.label = label;
   }

   /**
    * Dispatches the message to the sink method for this level.
    */
   public abstract void log(LogSink sink, Object message);

   @Override
   public String toString() {
      return this.label;
   }
}
