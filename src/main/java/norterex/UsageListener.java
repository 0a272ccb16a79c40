package norterex;

/**
 * Told each time a repository or working copy is used.
 */
public interface UsageListener {

    /**
     * The event names the repository or working copy that was used.
     */
    void recordUsage(UsageEvent event);
}
