package norterex;

/**
 * Hands out the shared discarding sink for every name.
 */
public class NullLogSinkFactory implements LogSinkFactory {
   public LogSink getLogSink(String name) {
      return NullLogSink.INSTANCE;
   }
}
