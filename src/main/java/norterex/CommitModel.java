package norterex;

/**
 * The commit model of a repository view, handed to its context.
 */
public interface CommitModel {
}
