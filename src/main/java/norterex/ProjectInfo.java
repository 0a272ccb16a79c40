package norterex;

/**
 * The project a window shows, as its scope hands it to the state factory to look up the state
 * of the project's repository.
 */
public interface ProjectInfo {
}
