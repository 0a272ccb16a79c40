package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the collected changes to the operation when applied; the build happens at apply time.
 */
class StagedFilesOperationResult implements OperationResult {
	final StagedFilesOperation operation;

	StagedFilesOperationResult(final StagedFilesOperation operation) {
		this.operation = operation;
	}

	public void apply(final @NotNull Context context) {
		this.operation.handleResult(this.operation.collector.build());
	}
}
