package norterex;

/**
 * A node that the repositories view of a changes view shows, such as a repository or a group of
 * them; the view's model reads the selected ones to decide what its actions work on.
 */
public interface RepositoryViewNode extends Frame3 {
}
