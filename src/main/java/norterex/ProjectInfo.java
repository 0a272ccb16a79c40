package norterex;

/**
 * The project a window shows, as its scope hands it to the state factory to look up the state
 * of the project's repository; the project's info carries that state itself.
 */
public interface ProjectInfo extends RepoState {
}
