package norterex;

/**
 * Tells the listeners added to it about the changes of the tree model.
 */
public interface Notifier {

    /**
     * Added listeners receive every later notifyChanged.
     */
    void add(TreeModelListener listener);

    /**
     * Tells the listeners that the item changed in the given way; recursive when everything below
     * it changed too.
     */
    void notifyChanged(RepositoryItem item, ChangeKind kind, boolean recursive);
}
