package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BranchManager implements MergeRecorder {
	private final @NotNull GitSvnRepository config;

	public BranchManager(GitSvnRepository config) {
		this.config = config;
	}

	/**
	 * Returns null for anything that is not a local branch instead of failing.
	 */
	public @Nullable RefName getRecordedMerge(RefName branch) {
		if (!branch.isBranch()) {
			return null;
		}
		return getRefStore().getBranchTracks(branch);
	}

	public @Nullable RepositoryType getRecordedRange(RefName branch) {
		if (!branch.isBranch()) {
			return null;
		}
		return getRefStore().getBranchRemote(branch);
	}

	public void recordMerge(RefName branch) throws VcsException {
		LogHolder.checkState(
				branch.isBranch(),
				"Branch " + branch + " is not local");

		BranchConfig branchConfig = this.config.getBranchConfig(branch);
		// Normalization runs before the checks so they read the normalized configuration.
		branchConfig.normalize();
		// Recording needs a fetched commit in the branch history to determine its binding and
		// remote.
		if (branchConfig.hasNoFetchedCommits()) {
			throw new VcsException("Local branch " + branch + " has no fetched commits in the history");
		}

		SvnBranchBinding binding = branchConfig.getBinding();
		Remote remote = branchConfig.getRemote();
		if (binding == null || remote == null) {
			throw new VcsException("Bad configuration or latest fetched commit signature");
		}

		this.recordMergeLocation(branch, remote.getType(), binding);
	}

	public void recordMergeSource(@NotNull RefName branch, @NotNull RepositoryType type, @NotNull RefName remoteRef) throws VcsException {
		RemoteRegistry remoteConfig = this.config.getRemoteRegistry();
		Remote remote = remoteConfig.getRemote(type);
		SvnBranchBinding binding = remote.getBindings().findBinding(remoteRef);
		if (binding == null) {
			throw new VcsException("Ref " + remoteRef + " doesn't match any binding for remote " + type);
		}

		this.recordMergeLocation(branch, type, binding);
	}

	public void recordMergeLocation(@NotNull RefName branch, @NotNull RepositoryType type, @NotNull SvnBranchBinding binding) {
		LogHolder.checkState(
				branch.isBranch(),
				"Branch " + branch + " is not local");
		// Only the binding's Git reference is stored as the tracked ref, together with the remote
		// type.
		getRefStore().setBranchTracking(branch, type, binding.getGitReference());
	}

	public void clearMerge(@NotNull RefName branch) {
		// Unlike removeMerge, this does not require a local branch.
		getRefStore().unsetBranch(branch);
	}

	public void removeMerge(@NotNull RefName refName) {
		LogHolder.checkState(
				refName.isBranch(),
				"Branch " + refName + " is not local");
		getRefStore().deleteBranch(refName);
	}

	/**
	 * Read from the "commit" and "revision" keys of the branch's section, beside its tracking keys.
	 */
	public @Nullable RefState getRefState(@NotNull RefName branch) {
		if (!branch.isBranch()) {
			return null;
		}
		RevisionIndexConfig store = getRefStore();
		String commit = store.getString("branch", branch.getBranchName(), "commit");
		if (commit == null) {
			return null;
		}
		return new RefState(ObjectKey.parse(commit), store.getLong("branch", branch.getBranchName(), "revision", -1));
	}

	public void linkToRef(@NotNull RefName branch, @Nullable RefState state, @NotNull RefName target) {
		LogHolder.checkState(
				branch.isBranch(),
				"Branch " + branch + " is not local");
		RevisionIndexConfig store = getRefStore();
		String name = branch.getBranchName();
		store.setString("branch", name, "tracks", target.getName());
		// Written to the keys that getRefState reads.
		if (state == null) {
			store.unset("branch", name, "commit");
			store.unset("branch", name, "revision");
		} else {
			store.setString("branch", name, "commit", state.getCommit().toString());
			store.setLong("branch", name, "revision", state.getRevision());
		}
		store.save();
	}

	public void linkToBranch(@NotNull RefName branch, @Nullable RefState state, @NotNull SvnBranchBinding binding) {
		linkToRef(branch, state, binding.getGitReference());
	}

	private RevisionIndexConfig getRefStore() {
		return this.config.getRevisionIndex();
	}
}
