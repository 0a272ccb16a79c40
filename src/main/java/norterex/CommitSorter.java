package norterex;

/**
 * Orders the detached commits of a repository, handed on when the repository is created.
 */
public interface CommitSorter {
}
