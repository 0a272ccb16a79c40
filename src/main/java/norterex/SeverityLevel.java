package norterex;

/**
 * Fixed set of severities, each forwarding a message to the matching LogSink method. Compare by
 * identity; toString gives the label.
 */
public abstract class SeverityLevel {
   public static final SeverityLevel DEBUG = new DebugSeverity("Debug");
   public static final SeverityLevel INFO = new InfoSeverity("Info");
   public static final SeverityLevel WARN = new WarnSeverity("Warn");
   public static final SeverityLevel ERROR = new ErrorSeverity("Error");
   public static final SeverityLevel FATAL = new FatalSeverity("Fatal");
   private final String label;

   SeverityLevel(String label) {
      this.label = label;
   }

   /**
    * Dispatches the message to the sink method for this severity.
    */
   public abstract void log(LogSink sink, Object message);

   @Override
   public String toString() {
      return this.label;
   }
}
