package norterex;

/**
 * Role of the per-root settings that hold the options of a repository's log view.
 */
public interface RepositoryOptions {
}
