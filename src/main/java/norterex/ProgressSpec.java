package norterex;

/**
 * How the progress of a background job is shown: its name, and the filter of the output lines
 * that reach its log.
 */
public interface ProgressSpec extends LogFilter {
}
