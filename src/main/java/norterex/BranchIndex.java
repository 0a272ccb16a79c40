package norterex;

/**
 * The branches known to a project scope, handed from the scope to its sessions, watchers and
 * tool bars.
 */
public final class BranchIndex {
}
