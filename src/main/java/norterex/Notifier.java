package norterex;

/**
 * Tells the listeners added to it about the changes of the tree model.
 */
public interface Notifier {

    void add(TreeModelListener listener);
}
