package norterex;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Factory that configures Log4j from a properties source, then caches one sink per category. The
 * cache is not synchronized.
 */
public class Log4jLogSinkFactory implements LogSinkFactory {
   private final Map sinks = new HashMap();
   private final long createdAt;
   private Logger internalLogger;

   public static Log4jLogSinkFactory fromFile(File configFile) {
      if(configFile == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Configuration must come before construction, because the constructor already logs
         // through Log4j.
         PropertyConfigurator.configure(configFile.getAbsolutePath());
         return new Log4jLogSinkFactory();
      }
   }

   public static Log4jLogSinkFactory fromUrl(URL configUrl) {
      if(configUrl == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         PropertyConfigurator.configure(configUrl);
         return new Log4jLogSinkFactory();
      }
   }

   public static Log4jLogSinkFactory fromProperties(Properties configuration) {
      PropertyConfigurator.configure(configuration);
      return new Log4jLogSinkFactory();
   }

   private Log4jLogSinkFactory() {
      // Logs through the root logger before createdAt is set, so the start message comes before
      // the uptime baseline.
      this.getLogSink("").info("Log4J logger created.");
      this.createdAt = System.currentTimeMillis();
   }

   public LogSink getLogSink(String category) {
      // Null is treated as the root category, so the same cached sink serves both null and "".
      if(category == null) {
         category = "";
      }

      LogSink logger = (LogSink)this.sinks.get(category);
      if(logger == null) {
         logger = this.createLogSink(category);
         this.sinks.put(category, logger);
      }

      return logger;
   }

   public long getCreatedAt() {
      return this.createdAt;
   }

   private LogSink createLogSink(String category) {
      Logger logger;
      // An empty category maps to the root logger.
      if(category.length() > 0) {
         logger = Logger.getLogger(category);
      } else {
         logger = Logger.getRootLogger();
      }

      if(this.getInternalLogger().isDebugEnabled()) {
         this.getInternalLogger().debug("Category \'" + category + "\' : " + logger.getEffectiveLevel());
      }

      return new Log4jLogSink(logger);
   }

   /**
    * Lazily fetched because createLogSink runs from the constructor, before other setup could
    * happen.
    */
   private Logger getInternalLogger() {
      if(this.internalLogger == null) {
         this.internalLogger = Logger.getLogger("q.log4j");
      }

      return this.internalLogger;
   }
}
