package norterex;

/**
 * Strips a revision and its descendants, writing the strip backup bundle.
 */
public interface BackupRecorder {
}
