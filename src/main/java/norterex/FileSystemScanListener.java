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

	FileSystemScanListener(FileSystemScanOperation owner, ProjectContext repository, Cancellable cancellable) {
		this.owner = owner;
		this.repository = repository;
		this.cancellable = cancellable;
	}

	public void onFileStatus(@NotNull FileStatusEntry status) {
		if (!owner.target.getFilter().matches(status.getPath())) {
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
