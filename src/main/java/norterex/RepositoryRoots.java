package norterex;

/**
 * The repository roots that an index editor factory works on; handed on unchanged to the
 * factory.
 */
public interface RepositoryRoots {
}
