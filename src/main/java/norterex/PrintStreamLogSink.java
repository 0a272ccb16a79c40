package norterex;

import java.io.PrintStream;

/**
 * Sink with a fixed threshold level. Trace, debug, info and warn go to the given stream; error and
 * fatal always go to System.err.
 */
public class PrintStreamLogSink implements LogSink {
   private final PrintStream stream;
   private final LogLevel level;

   public PrintStreamLogSink(PrintStream s, LogLevel level) {
      this.stream = s;
      this.level = level;
   }

   public boolean isTraceEnabled() {
      // Checks use identity, so only TRACE enables trace. WARN, ERROR or FATAL thresholds disable
      // trace, debug and info alike.
      return this.level == LogLevel.TRACE;
   }

   public boolean isDebugEnabled() {
      // Each check widens the previous one: DEBUG also allows info, and TRACE allows everything.
      return this.isTraceEnabled() || this.level == LogLevel.DEBUG;
   }

   public boolean isInfoEnabled() {
      return this.isDebugEnabled() || this.level == LogLevel.INFO;
   }

   public synchronized void trace(Object message) {
      if(this.isTraceEnabled()) {
         this.stream.println(message);
      }
   }

   public synchronized void trace(Object message, Throwable t) {
      if(this.isTraceEnabled()) {
         this.stream.println(message);
         // A null throwable throws NullPointerException after the message is printed.
         t.printStackTrace(this.stream);
      }
   }

   public synchronized void debug(Object message) {
      if(this.isDebugEnabled()) {
         this.stream.println(message);
      }
   }

   public synchronized void debug(Object message, Throwable t) {
      if(this.isDebugEnabled()) {
         this.stream.println(message);
         t.printStackTrace(this.stream);
      }
   }

   public synchronized void info(Object message) {
      if(this.isInfoEnabled()) {
         this.stream.println(message);
      }
   }

   public synchronized void info(Object message, Throwable t) {
      if(this.isInfoEnabled()) {
         this.stream.println(message);
         t.printStackTrace(this.stream);
      }
   }

   public synchronized void warn(Object message) {
      // Warnings ignore the threshold and are always written.
      this.stream.println(message);
   }

   public synchronized void warn(Object message, Throwable t) {
      this.stream.println(message);
      t.printStackTrace(this.stream);
   }

   public synchronized void error(Object message) {
      // Error and fatal ignore both the threshold and the configured stream.
      System.err.println(message);
   }

   public synchronized void error(Object message, Throwable t) {
      System.err.println(message);
      t.printStackTrace(System.err);
   }

   public synchronized void fatal(Object message) {
      System.err.println(message);
   }

   public synchronized void fatal(Object message, Throwable t) {
      System.err.println(message);
      t.printStackTrace(System.err);
   }
}
