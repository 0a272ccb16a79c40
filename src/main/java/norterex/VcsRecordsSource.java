package norterex;

/**
 * When each version control system was last used, in milliseconds since the epoch; 0 when never.
 */
public interface VcsRecordsSource {

    /**
     * Zero means never used, so check for 0 before treating the value as a time.
     */
    long getLastSvnUsage();

    long getLastGitUsage();

    long getLastHgUsage();
}
