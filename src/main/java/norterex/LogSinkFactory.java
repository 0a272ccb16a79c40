package norterex;

/**
 * Returns the sink for a category name.
 */
public interface LogSinkFactory {
   LogSink getLogSink(String name);
}
