package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A fetch of Subversion revisions into a repository: either of one revision of one branch of a
 * remote (leave keeps the working tree as it is, subdirs takes the branch's subdirectories along),
 * or of every remote, where overwrite replaces refs that were moved locally and unmodified keeps
 * unmodified refs as they are. RepositoryHandle creates it; nothing in the program runs it yet, so
 * it holds only what it is created with.
 */
public final class RevisionFetchOperation {
	private final GitSvnRepository repository;
	private final FetchOptions options;
	@Nullable
	private final RepositoryType repositoryType;
	@Nullable
	private final SvnBranchBinding branch;
	private final long revision;
	private final boolean leave;
	private final boolean subdirs;
	private final boolean overwrite;
	private final boolean unmodified;

	RevisionFetchOperation(@NotNull GitSvnRepository repository, @NotNull RepositoryType repositoryType,
	                       @NotNull SvnBranchBinding branch, long revision, boolean leave, boolean subdirs,
	                       @NotNull FetchOptions options) {
		this.repository = repository;
		this.repositoryType = repositoryType;
		this.branch = branch;
		this.revision = revision;
		this.leave = leave;
		this.subdirs = subdirs;
		// A single-revision fetch never overwrites and always keeps unmodified refs.
		this.overwrite = false;
		this.unmodified = true;
		this.options = options;
	}

	RevisionFetchOperation(@NotNull GitSvnRepository repository, boolean overwrite, boolean unmodified,
	                       @NotNull FetchOptions options) {
		this.repository = repository;
		// The all-remotes form has no remote, branch or revision; -1 marks the missing revision.
		this.repositoryType = null;
		this.branch = null;
		this.revision = -1L;
		this.leave = false;
		this.subdirs = false;
		this.overwrite = overwrite;
		this.unmodified = unmodified;
		this.options = options;
	}

	@Override
	public String toString() {
		// The branch part appears only for the single-branch form, told apart by a non-null
		// branch, e.g. ", trunk@1234, leave=false, subdirs=true" between repository and overwrite.
		return "RevisionFetchOperation(" + repository + (branch != null ? ", " + repositoryType + ", " + branch + "@" + revision
				+ ", leave=" + leave + ", subdirs=" + subdirs : "") + ", overwrite=" + overwrite + ", unmodified=" + unmodified
				+ ", " + options + ")";
	}
}
