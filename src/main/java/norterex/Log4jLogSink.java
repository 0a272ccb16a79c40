package norterex;

import org.apache.log4j.Logger;

/**
 * Adapter passing every call straight to a Log4j Logger, which decides on levels and output.
 */
final class Log4jLogSink implements LogSink {
   private final Logger logger;

   public Log4jLogSink(Logger logger) {
      // Rejects null up front so failures appear here rather than on the first log call.
      if(logger == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.logger = logger;
      }
   }

   public boolean isTraceEnabled() {
      return this.logger.isTraceEnabled();
   }

   public boolean isDebugEnabled() {
      return this.logger.isDebugEnabled();
   }

   public boolean isInfoEnabled() {
      return this.logger.isInfoEnabled();
   }

   public void trace(Object message) {
      this.logger.trace(message);
   }

   public void trace(Object message, Throwable t) {
      this.logger.trace(message, t);
   }

   public void debug(Object message) {
      this.logger.debug(message);
   }

   public void debug(Object message, Throwable t) {
      this.logger.debug(message, t);
   }

   public void info(Object message) {
      this.logger.info(message);
   }

   public void info(Object message, Throwable t) {
      this.logger.info(message, t);
   }

   public void warn(Object message) {
      this.logger.warn(message);
   }

   public void warn(Object message, Throwable t) {
      this.logger.warn(message, t);
   }

   public void error(Object message) {
      this.logger.error(message);
   }

   public void error(Object message, Throwable t) {
      this.logger.error(message, t);
   }

   public void fatal(Object message) {
      this.logger.fatal(message);
   }

   public void fatal(Object message, Throwable t) {
      this.logger.fatal(message, t);
   }
}
