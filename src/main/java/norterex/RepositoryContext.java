package norterex;

/**
 * Gives access to a repository with its local and staged change views, layout and revision, which
 * may be null.
 */
public interface RepositoryContext {
	RepoPath getRepository();

	RevisionedUrl getLocalChanges();

	RevisionedUrl getStagedChanges();

	BranchLayout getConfig();

	Long getRevision();
}
