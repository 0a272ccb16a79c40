package norterex;

/**
 * The model tree of a Mercurial working copy, as the view of its repository shows it.
 */
public interface HgRepositoryTree extends RepositoryTree {
}
