package norterex;

/**
 * A node of the repository tree: a repository item, an item with its owner, or a placeholder.
 */
public interface RepositoryTreeNode {
}
