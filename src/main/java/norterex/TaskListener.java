package norterex;

/**
 * The component that asked for a repository or log task and gets its completion.
 */
public interface TaskListener extends TaskOwner {
}
