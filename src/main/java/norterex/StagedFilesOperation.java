package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the index of one repository off the UI path and passes the collected changes to
 * handleResult.
 */
public abstract class StagedFilesOperation implements OperationFactory<LogRequestFactory> {
	final StagedChangeCollector collector;
	private final ProjectContext repository;

	protected abstract void handleResult(FileChangeSet changes);

	protected StagedFilesOperation(final @NotNull ProjectContext repository) {
		this.collector = new StagedChangeCollector();
		this.repository = repository;
	}

	/**
	 * Prepares the operation as run does, for the runners that take operation factories.
	 */
	@Override
	public final Object create(final @NotNull LogRequestFactory source, final @NotNull ProgressReporter progress, final @NotNull Cancellable cancellable, final @NotNull Context context) {
		return this.run(source, progress, cancellable, context);
	}

	public final OperationResult run(final @NotNull LogRequestFactory source, final @NotNull ProgressReporter progress, final @NotNull Cancellable cancellable, final @NotNull Context context) {
		final LogRequest request = source.create(this.repository);
		// The request is released even if collecting throws.
		try {
			this.collect(request, progress, cancellable);
			return new StagedFilesOperationResult(this);
		} finally {
			request.release();
		}
	}

	protected void collect(final @NotNull LogRequest request, final @NotNull ProgressReporter progress, final @NotNull Cancellable cancellable) {
		progress.report(DialogStrings.appendSpacedEllipsis("Collecting staged files"));
		for(final IndexEntry stagedFile : (Collection<IndexEntry>) IndexReader.read(request.getStatusContext(), new ProjectStateCheck(cancellable)).getEntries()) {
			this.collector.addEntry(stagedFile, this.repository);
		}
		// Reports completion at once, as there is no finer progress for reading the index.
		progress.reportProgress(1L, 1L);
	}
}
