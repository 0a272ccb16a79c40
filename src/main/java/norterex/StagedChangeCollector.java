package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits index entries into unstaged modified changes and staged changes.
 */
final class StagedChangeCollector {
	private final List modifiedChanges = new ArrayList();
	private final List stagedChanges = new ArrayList();

	public StagedChangeCollector() {
	}

	public @NotNull FileChangeSet build() {
		return FileChangeSet.of(this.modifiedChanges, this.stagedChanges);
	}

	public void addEntry(final IndexEntry stagedFile, final ProjectContext repository) {
		final FileKey key = new FileKey(repository, stagedFile.getPath());
		final IndexStatus fileStatus = stagedFile.getIndexInfo().getStatus();
		// Unmodified entries are dropped before either list is touched.
		if(!IndexStatus.isModified(fileStatus)) {
			return;
		}
		if(!stagedFile.isStaged()) {
			// Unstaged index changes are recorded with an unchanged working tree state.
			this.modifiedChanges.add(new ModifiedFileEntry(key, fileStatus, WorkingTreeState.UNCHANGED).toItem());
		} else {
			FileState stagingStatus;
			if(fileStatus == IndexStatus.REMOVED) {
				stagingStatus = FileState.REMOVED;
			} else {
				stagingStatus = FileState.CHANGED;
			}
			this.stagedChanges.add(new StagedFileEntry(key, stagingStatus).toItem());
		}
	}
}
