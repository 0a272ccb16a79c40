package norterex;

/**
 * The task that builds the content of a ref tree from a snapshot of the refs; the tree model runs
 * it as a refresh task.
 */
public interface TreeRenderer extends CancellableTask {
}
