package norterex;

/**
 * The store of the repositories a window shows, handed out by the window's state.
 */
public interface RepoStore {
}
