package norterex;

/**
 * Read-only view of the state a log model was last loaded with.
 */
public interface GraphView {
}
