package norterex;

/**
 * Looks up window states by key, creating them with an optional default size.
 */
public interface WindowStateSource {

    WindowState getState(String s);

    WindowState getState(String s, int i);

    WindowState getState(String s, int i, int j);
}
