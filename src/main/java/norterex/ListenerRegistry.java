package norterex;

/**
 * Accepts listeners to the changes of a tree model.
 */
public interface ListenerRegistry {

    void addListener(TreeModelListener listener);
}
