package norterex;

/**
 * A view whose selected tree node a selection tracker follows, such as the repository list of the
 * main window.
 */
public interface SelectionOwner {
}
