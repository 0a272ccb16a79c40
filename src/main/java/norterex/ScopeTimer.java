package norterex;

/**
 * The timer of a project scope, handed out through its options.
 */
public interface ScopeTimer {
}
