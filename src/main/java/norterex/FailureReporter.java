package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Reports failures to the user: operation errors are shown in an error dialog over the given
 * context, and failures to read a settings file are logged, the file is moved aside and recorded
 * in the caller's set of unreadable files.
 */
public final class FailureReporter {

	/**
	 * Only holds static methods; it is never instantiated.
	 */
	private FailureReporter() {
	}

	public static void report(@NotNull OperationException e, boolean isWarning, @NotNull Context context) {
		report(BackgroundTask.DEFAULT_TITLE, e, isWarning, context);
	}

	/**
	 * The exception's message is the dialog text; its detail, where there is one, fills the
	 * details pane.
	 */
	public static void report(String title, @NotNull OperationException e, boolean isWarning, @NotNull Context context) {
		// The annotations alone do not reject null, hence the explicit checks. The title is not
		// checked.
		if (e == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (context == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		ConflictChecker.showError(title, e.getMessage(), e.getDetail(), isWarning, context);
	}

	public static void report(@NotNull IOException e, @NotNull Context context, String title) {
		// The user sees a fixed text; the exception's message goes to the details pane after
		// "Details:".
		ConflictChecker.showError(title, "An I/O-error occurred.", "Details:\n" + e.getMessage(), false, context);
	}

	public static void report(@NotNull Exception e, @NotNull File file, @NotNull LogSink log, @NotNull Set corruptFiles) {
		// These overloads differ only in the exception type and all reach the same handler. A
		// FileNotFoundException passed with a set is tracked too, because overloads are chosen by
		// the declared argument types.
		FileErrorHandler.reportAndTrackFile(e, file, log, corruptFiles);
	}

	public static void report(@NotNull FileNotFoundException e, @NotNull File file, @NotNull LogSink log) {
		// Without a set of unreadable files, a missing file is only logged.
		FileErrorHandler.logFileNotFound(e, file, log);
	}

	public static void reportLoadFailure(@NotNull Exception e, @NotNull File file, @NotNull LogSink log, @NotNull Set corruptFiles) {
		FileErrorHandler.reportAndTrackFile(e, file, log, corruptFiles);
	}

	public static void reportLoadFailure(@NotNull FileNotFoundException e, @NotNull File file, @NotNull LogSink log) {
		FileErrorHandler.logFileNotFound(e, file, log);
	}

	public static void reportStorageError(@NotNull StorageException e, @NotNull File file, @NotNull LogSink log, @NotNull Set corruptFiles) {
		FileErrorHandler.reportAndTrackFile(e, file, log, corruptFiles);
	}

	public static void reportXmlError(@NotNull XmlException e, @NotNull File file, @NotNull LogSink log, @NotNull Set corruptFiles) {
		FileErrorHandler.reportAndTrackFile(e, file, log, corruptFiles);
	}

	public static void reportMissingFile(@NotNull FileNotFoundException e, @NotNull File file, @NotNull LogSink log) {
		FileErrorHandler.logFileNotFound(e, file, log);
	}
}
