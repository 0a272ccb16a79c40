package norterex;

/**
 * A repository tree node that stands for an item together with the index of the row that owns
 * it.
 */
public interface OwnedItemNode extends RepositoryTreeNode {
    RefTreeGroup getItem();

    /**
     * The index of the row that owns the item.
     */
    int getOwner();
}
