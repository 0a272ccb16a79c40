package norterex;

/**
 * The listener of a project scope, handed out through its options.
 */
public interface ScopeListener {
}
