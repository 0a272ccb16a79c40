package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Scans the whole tree under the target root and collects modified and staged files through
 * FileScanChangeCollector.
 */
public abstract class FileSystemScanOperation implements OperationFactory<LogRequestFactory> {
	final ProjectLocation target;
	final FileScanChangeCollector collector;

	protected abstract void handleResult(FileChangeSet changes);

	public FileSystemScanOperation(final @NotNull ModifiedFileFilter submoduleFilter, final @NotNull StagedFileFilter fileFilter, final @NotNull ProjectLocation target) {
		this.target = target;
		this.collector = new FileScanChangeCollector(submoduleFilter, fileFilter);
	}

	/**
	 * Prepares the operation as run does, for the runners that take operation factories.
	 */
	@Override
	public final Object create(final @NotNull LogRequestFactory source, final @NotNull ProgressReporter progress, final @NotNull Cancellable cancellable, final @NotNull Context context) {
		return this.run(source, progress, cancellable, context);
	}

	public final InitListener run(final @NotNull LogRequestFactory source, final @NotNull ProgressReporter progress, final @NotNull Cancellable cancellable, final @NotNull Context context) {
		final LogRequest request = source.create(this.target.getProjectContext());
		// The request is released even if scanning throws.
		try {
			this.collect(request, progress, cancellable);
			return new RunAdapter(this);
		} finally {
			request.release();
		}
	}

	protected void collect(final @NotNull LogRequest source, final @NotNull ProgressReporter progress, final @NotNull Cancellable cancellable) {
		this.scanFileSystem(source, progress, cancellable);
	}

	private void scanFileSystem(final LogRequest source, final ProgressReporter progress, final Cancellable cancellable) {
		progress.report(DialogStrings.appendSpacedEllipsis("Scanning file system for modified and staged files"));
		final ProjectContext repository = this.target.getProjectContext();
		// Recursive scope covers every file below the root path.
		final PathSelection select = PathSelection.of(new ScopedPath(this.target.getRootPath(), PathScope.RECURSIVE));
		final ProjectStateCheck check = new ProjectStateCheck(cancellable);
		final FileStatusScanner fileStatus = FileStatusScanner.create(select, source.getStatusContext(), check);
		fileStatus.scan(fileStatus.getRoots(), new DiscardVisitor(this, repository, check,
				SvnSubmoduleDetector.create(source.getStatusContext().getWorkingTree(), source.getRepository())));
	}
}
