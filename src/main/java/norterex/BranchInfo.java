package norterex;

import java.util.Date;

/**
 * Read-only row for a branch list; all four fields are required non-null at construction.
 */
final class BranchInfo implements CommitView {
	private final String path;
	private final CommitDetails commit;
	private final GitRepositorySnapshot repository;
	private final SortKey status;
	private final NodeCacheView upstream;
	private final RepositoryType remoteType;
	private final PushTarget target;

	public BranchInfo(String path, CommitDetails commit, GitRepositorySnapshot repository, SortKey status) {
		if (path == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		if (commit == null) {
			throw new IllegalArgumentException(
					"Argument 1 for @NotNull parameter must not be null");
		}
		if (repository == null) {
			throw new IllegalArgumentException(
					"Argument 2 for @NotNull parameter must not be null");
		}
		if (status == null) {
			throw new IllegalArgumentException(
					"Argument 3 for @NotNull parameter must not be null");
		}
		this.path = path;
		this.commit = commit;
		this.repository = repository;
		this.status = status;
		this.upstream = null;
		this.remoteType = null;
		this.target = null;
	}

	/**
	 * A commit of the repository that the tree entry stands for.
	 */
	public BranchInfo(String path, CommitDetails commit, RepositoryEntry entry, SortKey status) {
		this(path, commit, entry.getRepo(), status);
	}

	/**
	 * A local branch as a push sees it: the branch it tracks, the remote of that branch and where
	 * the remote's push refspecs send it; a row of this kind has no commit, repository or status.
	 */
	BranchInfo(String path, NodeCacheView upstream, RepositoryType remoteType, PushTarget target) {
		if (path == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		this.path = path;
		this.commit = null;
		this.repository = null;
		this.status = null;
		this.upstream = upstream;
		this.remoteType = remoteType;
		this.target = target;
	}

	/**
	 * The branch that the branch tracks, or null.
	 */
	public NodeCacheView getRef() {
		return upstream;
	}

	/**
	 * The remote of the tracked branch, or null when the branch tracks none or a local branch.
	 */
	public RepositoryType getRepositoryType() {
		return remoteType;
	}

	/**
	 * Where a push sends the branch by the remote's push refspecs, or null when none names it.
	 */
	public PushTarget getTarget() {
		return target;
	}

	public String getSubject() {
		return commit.getSubject();
	}

	public String getMessage() {
		return commit.getMessage();
	}

	/**
	 * Throws instead of returning null when the commit has no summary.
	 */
	@Override
	public String getSummary() {
		String summary = commit.getSummary();
		if (summary == null) {
			throw new IllegalStateException(
					"@NotNull method must not return null");
		}
		return summary;
	}

	public ProjectContext getRepository() {
		GitRepositorySnapshot repository = this.repository;
		if (repository == null) {
			throw new IllegalStateException(
					"@NotNull method must not return null");
		}
		return repository;
	}

	@Override
	public CommitId getCommitId() {
		return commit.getId();
	}

	public String getPath() {
		String path = this.path;
		if (path == null) {
			throw new IllegalStateException(
					"@NotNull method must not return null");
		}
		return path;
	}

	public CommitDetails getCommit() {
		CommitDetails commit = this.commit;
		if (commit == null) {
			throw new IllegalStateException(
					"@NotNull method must not return null");
		}
		return commit;
	}

	@Override
	public Date getDate() {
		return commit.getDate();
	}

	public SortKey getStatus() {
		SortKey status = this.status;
		if (status == null) {
			throw new IllegalStateException(
					"@NotNull method must not return null");
		}
		return status;
	}
}
