package norterex;

/**
 * Receives the listeners a selection tracker adds while it follows the selected tree node.
 */
public interface SelectionCallback extends Notifier {
}
