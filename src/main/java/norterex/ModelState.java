package norterex;

/**
 * One loaded state of a commit log model: the graph view that queries and tree items are filled
 * from. A model swaps in a new state after each load.
 */
public interface ModelState extends GraphView {
}
