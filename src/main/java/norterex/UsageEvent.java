package norterex;

/**
 * Something whose use counts for the use of a VCS kind: a repository or a local working copy.
 */
public interface UsageEvent {
}
