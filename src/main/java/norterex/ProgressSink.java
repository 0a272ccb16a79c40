package norterex;

/**
 * Where a scan or check of a repository reports its progress.
 */
public interface ProgressSink {
}
