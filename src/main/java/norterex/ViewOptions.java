package norterex;

/**
 * Options of a repository view that its actions and tasks are handed.
 */
public interface ViewOptions {
}
