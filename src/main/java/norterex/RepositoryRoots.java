package norterex;

/**
 * The repository roots that an index editor factory works on; handed on unchanged to the
 * factory, which runs the staging of a solved file through it.
 */
public interface RepositoryRoots extends OperationQueue {
}
