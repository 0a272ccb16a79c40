package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one ConsoleLogSink per name. The map is not synchronized, and LogManager calls it without
 * a lock.
 */
public class DefaultLogSinkFactory implements LogSinkFactory {
   private final Map sinks = new HashMap();

   public LogSink getLogSink(String name) {
      LogSink logger = (LogSink)this.sinks.get(name);
      if(logger == null) {
         logger = new ConsoleLogSink(name);
         this.sinks.put(name, logger);
      }

      return logger;
   }
}
