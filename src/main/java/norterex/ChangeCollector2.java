package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Builds ChangeSet2 from scan results, keeping only entries the two filters accept.
 */
final class ChangeCollector2 {
	private final List modifiedChanges;
	private final List stagedChanges;
	private final ModifiedFileFilter submoduleFilter;
	private final StagedFileFilter fileFilter;

	public ChangeCollector2(final @NotNull ModifiedFileFilter submoduleFilter, final @NotNull StagedFileFilter fileFilter) {
		this.modifiedChanges = new ArrayList();
		this.stagedChanges = new ArrayList();
		this.submoduleFilter = submoduleFilter;
		this.fileFilter = fileFilter;
	}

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
		final WorkingTreeState contentStateCode = contentState.getState();
		final ModifiedFileEntry change = new ModifiedFileEntry(fileKey, submoduleStatus, contentStateCode);
		this.modifiedChanges.add(change.toItem());
	}

	/**
	 * A changed file that a scan reports is recorded as a modified file, with the index and
	 * working tree state that its status stands for; unchanged and ignored files are not changes.
	 */
	public void add(final @NotNull FileChange change, final ProjectContext repository) {
		final IndexInfo indexInfo;
		final WorkingTreeState workingTreeState;
		switch (change.getStatus()) {
		case ADDED:
		case RENAMED:
		case COPIED:
			indexInfo = new IndexInfo(IndexStatus.ADDED);
			workingTreeState = WorkingTreeState.UNCHANGED;
			break;
		case REMOVED:
			indexInfo = new IndexInfo(IndexStatus.REMOVED);
			workingTreeState = WorkingTreeState.UNCHANGED;
			break;
		case MODIFIED:
			indexInfo = new IndexInfo(IndexStatus.UNMODIFIED);
			workingTreeState = WorkingTreeState.MODIFIED;
			break;
		case MISSING:
			indexInfo = new IndexInfo(IndexStatus.UNMODIFIED);
			workingTreeState = WorkingTreeState.MISSING;
			break;
		case CONFLICTING:
			indexInfo = new IndexInfo(IndexStatus.CONFLICTED);
			workingTreeState = WorkingTreeState.MODIFIED;
			break;
		case UNVERSIONED:
			indexInfo = null;
			workingTreeState = WorkingTreeState.UNTRACKED;
			break;
		default:
			return;
		}
		this.addModifiedFile(new FileStatusEntry(change.getPath(), indexInfo, new WorkingTreeInfo(workingTreeState)), repository);
	}

	/**
	 * A path to look at again: its status is computed anew and each changed file below it is
	 * recorded as a modified file.
	 */
	public void add(final @NotNull FileEvent event, final ProjectContext repository) {
		try {
			final Repository gitRepository = new FileRepositoryBuilder().findGitDir(repository.getRootDirectory()).setMustExist(true).build();
			try {
				for (final Object status : StatusContext.computeStatus(gitRepository, event.getPath(), Cancellation.NONE)) {
					this.addModifiedFile((FileStatusEntry) status, repository);
				}
			} finally {
				gitRepository.close();
			}
		} catch (final IOException e) {
			throw new NorteRexRuntimeException("Could not open the repository of '" + repository.getRootDirectory() + "': " + e.getMessage());
		}
	}

	public ChangeSet2 build() {
		return ChangeSet2.of(this.modifiedChanges, this.stagedChanges);
	}
}
