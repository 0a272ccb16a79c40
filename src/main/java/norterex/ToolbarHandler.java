package norterex;

/**
 * Owner of the tool bar of a repository window, handed to its menu builder along with the window.
 */
public interface ToolbarHandler {
}
