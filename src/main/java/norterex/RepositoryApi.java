package norterex;

/**
 * Access to repositories that the service hub hands to the parts of a window.
 */
public interface RepositoryApi {
}
