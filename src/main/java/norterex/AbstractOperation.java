package norterex;

/**
 * An operation (merge, rebase, cherry-pick) that is running on a repository, as the log cache reports it.
 */
public abstract class AbstractOperation {
}
