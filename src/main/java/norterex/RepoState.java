package norterex;

/**
 * The state of the repository of a project, as the state factory looks it up for the project's
 * info.
 */
public interface RepoState {
}
