package norterex;

/**
 * What watches the working trees of a project's local repositories, handed to each repository that
 * the working tree model opens.
 */
public interface WorkingTreeWatcher {
}
