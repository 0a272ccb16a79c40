package norterex;

import java.io.File;
import java.util.List;

final class RepoStateFactory implements RepositoryCreator {
	final GitRepositorySnapshot owner;

	RepoStateFactory(GitRepositorySnapshot owner) {
		this.owner = owner;
	}

	/**
	 * Builds a GitRepositorySnapshot bound to the owner's current LocalRepository and tree id; state and
	 * config must be non-null, the other arguments pass through unchecked.
	 */
	public GitRepositorySnapshot create(File root, RepositoryStatus repositoryStatus, GitOperationState state, NodeCacheView currentBranch, CommitInfo origin, NodeCacheView remoteBranch, ProjectState projectState, String configName, List hashes, ProjectModel project, CommitRefs refs, boolean beta, RepositoryConfig config) {
		if (state == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (config == null) {
			throw new IllegalArgumentException("Argument 12 for @NotNull parameter must not be null");
		}
		// The LocalRepository is read from ownerRef at each call, so it reflects whatever the
		// owner holds then.
		return new GitRepositorySnapshot(root, repositoryStatus, state, currentBranch, origin, remoteBranch, projectState, configName, (LocalRepository) owner.ownerRef.get(), owner.treeId, hashes, project, refs, beta, config);
	}
}
