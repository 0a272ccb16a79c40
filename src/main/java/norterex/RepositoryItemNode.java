package norterex;

/**
 * A repository tree node that carries one repository item.
 */
public interface RepositoryItemNode extends RepositoryTreeNode {
    /**
     * The repository item this node carries.
     */
    RepositoryItem getItem();
}
