package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Builds FileChangeSet from scan results, keeping only entries the two filters accept.
 */
final class FileScanChangeCollector {
	private final List modifiedChanges;
	private final List stagedChanges;
	private final ModifiedFileFilter submoduleFilter;
	private final StagedFileFilter fileFilter;

	public FileScanChangeCollector(final @NotNull ModifiedFileFilter submoduleFilter, final @NotNull StagedFileFilter fileFilter) {
		this.modifiedChanges = new ArrayList();
		this.stagedChanges = new ArrayList();
		this.submoduleFilter = submoduleFilter;
		this.fileFilter = fileFilter;
	}

	/**
	 * A staged change is kept only when the file filter accepts its state; the key pairs the
	 * repository with the change's path.
	 */
	public void addStagedFile(final ChangeEntry change, final ProjectContext repository) {
		if(this.fileFilter.accept(change.getState())) {
			final FileKey fileKey = new FileKey(repository, change.getPath());
			this.stagedChanges.add(new StagedFileEntry(fileKey, change.getState()).toItem());
		}

	}

	public void addModifiedFile(final FileStatusEntry fileStatus, final ProjectContext repository) {
		final IndexInfo svnSubmoduleInfo = fileStatus.getIndexInfo();
		final WorkingTreeInfo contentState = fileStatus.getWorkingTreeInfo();
		// The filter sees the index info, which may be null, and the working tree info before any
		// entry is made.
		if(!this.submoduleFilter.accept(svnSubmoduleInfo, contentState)) {
			return;
		}
		final FileKey fileKey = new FileKey(repository, fileStatus.getPath());
		// A path without index info is recorded with a null index status.
		final IndexStatus submoduleStatus = svnSubmoduleInfo != null ? svnSubmoduleInfo.getStatus() : null;
		// The working tree info must not be null; it is used without a check once the filter has
		// accepted it.
		final WorkingTreeState contentStateCode = contentState.getState();
		final ModifiedFileEntry change = new ModifiedFileEntry(fileKey, submoduleStatus, contentStateCode);
		this.modifiedChanges.add(change.toItem());
	}

	public FileChangeSet build() {
		// Modified and staged entries are kept in separate lists, each in the order it was added.
		return FileChangeSet.of(this.modifiedChanges, this.stagedChanges);
	}
}
