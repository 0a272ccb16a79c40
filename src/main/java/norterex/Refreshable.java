package norterex;

/**
 * Something that can redraw or reload its state on request.
 */
public interface Refreshable {
    void refresh();
}
