package norterex;

/**
 * Console sink with a numeric threshold: 0 trace, 1 debug, 2 info, 3 or more warn only. Warn and
 * below go to System.out; error and fatal go to System.err.
 */
public class ConsoleLogSink implements LogSink {
   private final int level;

   public ConsoleLogSink(int level) {
      this.level = level;
   }

   public ConsoleLogSink(String name) {
      this(parseLevel(name));
   }

   public boolean isTraceEnabled() {
      // A lower level allows more. For example, level 1 enables debug and info but not trace.
      return this.level <= 0;
   }

   public boolean isDebugEnabled() {
      return this.level <= 1;
   }

   public boolean isInfoEnabled() {
      return this.level <= 2;
   }

   public synchronized void trace(Object message) {
      if(this.isTraceEnabled()) {
         System.out.println(message);
      }
   }

   public synchronized void trace(Object message, Throwable t) {
      if(this.isTraceEnabled()) {
         System.out.println(message);
         t.printStackTrace(System.out);
      }
   }

   public synchronized void debug(Object message) {
      if(this.isDebugEnabled()) {
         System.out.println(message);
      }
   }

   public synchronized void debug(Object message, Throwable t) {
      if(this.isDebugEnabled()) {
         System.out.println(message);
         t.printStackTrace(System.out);
      }
   }

   public synchronized void info(Object message) {
      if(this.isInfoEnabled()) {
         System.out.println(message);
      }
   }

   public synchronized void info(Object message, Throwable t) {
      if(this.isInfoEnabled()) {
         System.out.println(message);
         t.printStackTrace(System.out);
      }
   }

   public synchronized void warn(Object message) {
      // Warnings are printed at every level.
      System.out.println(message);
   }

   public synchronized void warn(Object message, Throwable t) {
      System.out.println(message);
      t.printStackTrace(System.out);
   }

   public synchronized void error(Object message) {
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

   /**
    * The category-specific property overrides the global one, which defaults to "info". For a
    * category "net", "QConsoleLogger.net.minLevel" is read first. Any value other than trace,
    * debug or info, including a different case, gives level 3.
    */
   private static int parseLevel(String category) {
      String defName = SystemProperties.getSystemPropertyOrDefault("QConsoleLogger." + category + ".minLevel", SystemProperties.getSystemPropertyOrDefault("QConsoleLogger.minLevel", "info"));
      byte level;
      if("trace".equals(defName)) {
         level = 0;
      } else if("debug".equals(defName)) {
         level = 1;
      } else if("info".equals(defName)) {
         level = 2;
      } else {
         level = 3;
      }

      return level;
   }
}
