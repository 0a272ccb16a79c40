package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the changes the file system scan collected to the operation when applied; the build
 * happens at apply time.
 */
class FileSystemScanResult implements OperationResult {
	final FileSystemScanOperation operation;

	FileSystemScanResult(final FileSystemScanOperation operation) {
		this.operation = operation;
	}

	public void apply(final @NotNull Context context) {
		this.operation.handleResult(this.operation.collector.build());
	}
}
