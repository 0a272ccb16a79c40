package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Commits an explicit file list, first staging paths the scan found untracked, missing or dirty,
 * then optionally pushing.
 */
public final class CommitOperation extends FileOperation {
	private final CommitMessageProvider commitAction;
	private final boolean amend;
	private final boolean signOff;
	private final PushOperation postCommitAction;

	// Unless disabled, wraps the progress so that going backwards is reported as an error.
	static ProgressReporter wrapDebugProgress(final ProgressReporter progress) {
		// The property defaults to on in non-release builds, so only those builds check progress
		// by default.
		return !SystemProperties.getBooleanProperty("commit.debugProgress", !Describer.isRelease()) ? progress : new MonotonicProgressMonitor(progress);
	}

	public CommitOperation(final Collection participants, final CommitMessageProvider commitAction, final boolean amend, final boolean signOff, final PushOperation postCommitAction) {
		super(participants);
		this.commitAction = commitAction;
		this.amend = amend;
		this.signOff = signOff;
		this.postCommitAction = postCommitAction;
	}

	@Override
	protected void commit(final List filesToCommit, final LogRequest context, final Target ref, final FileRefresher refresher, final ProgressReporter progress, final Cancellable cancellable) throws OperationException {
		logger.debug("Commit " + filesToCommit + " (amend=" + amend + ";signOff=" + signOff + ")");
		final ProgressReporter slicer = wrapDebugProgress(progress);
		final List pathsToStage = new ArrayList();
		final PathSelection select = PathSelection.ofPaths(filesToCommit);
		final StatusContext statusContext = context.getStatusContext();
		final SvnSubmoduleDetector detector = SvnSubmoduleDetector.create(statusContext.getWorkingTree(), context.getRepository());
		// The submodule file is added to the scan so its status is known if an SVN submodule must
		// be reconfigured.
		select.add(detector.getSubmoduleFile(), PathScope.SELF);
		final FileStatusScanner fileStatus = FileStatusScanner.create(select, statusContext, new ProjectStateCheck(cancellable));
		// The listener fills pathsToStage with those of filesToCommit that need staging; each path
		// is judged at most once.
		fileStatus.scan(fileStatus.getRoots(), new StatusCollectingListener(filesToCommit, pathsToStage));
		final HashSet actualFilesToCommit = new HashSet(filesToCommit);
		final HashSet pathsToUpdate = new HashSet(filesToCommit);
		// May swap submodule paths for the submodule file in pathsToUpdate and
		// actualFilesToCommit, and drop them from pathsToStage.
		reconfigureSvnSubmodules(detector, pathsToStage, pathsToUpdate, actualFilesToCommit, fileStatus, context, ref);
		// One slice for the commit, plus one each for staging and pushing when they run; e.g.
		// staging and push give 3 slices.
		int steps = 1;
		if(pathsToStage.size() > 0) {
			++steps;
		}
		if(postCommitAction != null) {
			++steps;
		}
		int currentStep = 0;
		logger.debug("Files to stage " + pathsToStage);
		if(pathsToStage.size() > 0) {
			// Staging must precede the commit, or new and removed files would not be in the index
			// the commit reads.
			context.getStager().stage(pathsToStage, true, true, ref.getCallback(), ProgressSlice.forIndex(slicer, currentStep++, steps));
		}
		logger.debug("Files to commit " + pathsToUpdate);
		context.getCommitter().commitFiles(PathComparator.sortCaseInsensitive(pathsToUpdate), this.commitAction.buildFinalMessage(context, this.amend), this.amend, this.signOff, ref.getCallback(), ProgressSlice.forIndex(slicer, currentStep++, steps));
		this.commitAction.afterCommit(context);
		if(this.postCommitAction != null) {
			this.postCommitAction.push(context, ref, ProgressSlice.forIndex(slicer, currentStep++, steps), cancellable);
		}
		// Refreshes the caller's paths plus any submodule file that was rewritten.
		refresher.refresh(actualFilesToCommit, PathScope.RECURSIVE, false);
	}

	/**
	 * Replaces each SVN submodule path among pathsToStage by the shared submodule file, after
	 * reconfiguring it.
	 */
	private static void reconfigureSvnSubmodules(final SvnSubmoduleDetector detector, final List pathsToStage, final Set pathsToUpdate, final Set pathsToInvalidate, final FileStatusScanner fileStatus, final LogRequest context, final Target ref) throws OperationException {
		final List pathsToRemove = new ArrayList();
		final List<VfsPath> pathsToUpdate0 = new ArrayList<VfsPath>(pathsToStage);
		for(final VfsPath pathToStage : pathsToUpdate0) {
			if(detector.isSubmodule(pathToStage)) {
				pathsToRemove.add(pathToStage);
			}
		}
		if(pathsToRemove.isEmpty()) {
			return;
		} else {
			final VfsPath submoduleFile = detector.getSubmoduleFile();
			final FileStatusEntry status = StatusCollector.collect(fileStatus, Collections.singleton(submoduleFile)).getStatus(submoduleFile);
			// Refuses to continue if the submodule file already has staged or working tree
			// changes, since reconfiguring would overwrite them.
			if(status != null) {
				final IndexInfo svnSubmoduleStatus = status.getIndexInfo();
				final boolean affected = svnSubmoduleStatus != null && svnSubmoduleStatus.getStatus() != IndexStatus.UNMODIFIED;
				final boolean changed = !WorkingTreeState.isClean(status.getWorkingTreeInfo().getState());
				if(affected || changed) {
					throw new OperationException("SVN submodules can\'t be committed if \'" + PathUtils.toPlatformPath(submoduleFile) + "\' is already modified (changes might be overwritten).");
				}
			}
			logger.debug("Reconfiguring SVN submodule " + pathsToRemove);
			for(final VfsPath path : (List<VfsPath>) pathsToRemove) {
				context.getSvnSupport().reconfigureSubmodule(path, ref.getCallback());
				pathsToStage.remove(path);
				pathsToInvalidate.add(submoduleFile);
				pathsToUpdate.remove(path);
				pathsToUpdate.add(submoduleFile);
			}
			return;
		}
	}
}
