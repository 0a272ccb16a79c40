package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Feeds the statuses a file system scan finds into the operation's collector, tagged with the
 * project context: modified files as modified, staged changes as staged. Paths outside the
 * target's filter are dropped.
 */
final class FileSystemScanListener implements FileStatusListener {
	private final FileSystemScanOperation owner;
	private final ProjectContext repository;
	private final Cancellable cancellable;
	private final SvnSubmoduleDetector svnSubmodules;

	FileSystemScanListener(FileSystemScanOperation owner, ProjectContext repository, Cancellable cancellable, SvnSubmoduleDetector svnSubmodules) {
		this.owner = owner;
		this.repository = repository;
		this.cancellable = cancellable;
		this.svnSubmodules = svnSubmodules;
	}

	/**
	 * A checked-out SVN submodule (.gitsvnextmodules) is a repository of its own, not an untracked
	 * file: as in the Files view and CommitOperation, it is never staged as one.
	 */
	public void onFileStatus(@NotNull FileStatusEntry status) {
		if (!owner.target.getFilter().matches(status.getPath())
				|| status.getIndexInfo() == null && svnSubmodules.isSubmodule(status.getPath())) {
			return;
		}
		owner.collector.addModifiedFile(status, repository);
	}

	public void onChange(@NotNull ChangeEntry change, @NotNull PathScope scope) {
		if (!owner.target.getFilter().matches(change.getPath())) {
			return;
		}
		owner.collector.addStagedFile(change, repository);
	}

	public String describe(VfsPath path) {
		return path.getPath();
	}

	/**
	 * A cancelled scan skips submodules.
	 */
	public boolean isIgnoringSubmodules() {
		return cancellable.isCancelled();
	}
}
