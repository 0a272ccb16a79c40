package norterex;

/**
 * The cache of command results that a project's services share.
 */
public interface CommandCache {
}
