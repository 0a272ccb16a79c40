package norterex;

/**
 * Something whose tree a refresher can refresh for a set of changed paths; the local repository
 * of a project is one.
 */
public interface RefreshTarget {
}
