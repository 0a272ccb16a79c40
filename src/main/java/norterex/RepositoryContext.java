package norterex;

/**
 * Gives access to a repository with its local and staged change views, layout and revision, which
 * may be null.
 */
public interface RepositoryContext {
	RepoPath getRepository();

	SvnLocation getLocalChanges();

	SvnLocation getStagedChanges();

	BranchLayout getConfig();

	Long getRevision();
}
