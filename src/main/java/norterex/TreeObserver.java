package norterex;

/**
 * Listens to the state of a tree view, such as its selection; registered through
 * ModelRoot.addTreeSelectionListener.
 */
public interface TreeObserver {
}
