package norterex;

class ErrorReportTask implements Runnable {

	final Throwable error;
	final InternalErrorReporter reporter;

	ErrorReportTask(InternalErrorReporter reporter, Throwable error) {
		this.reporter = reporter;
		this.error = error;
	}

	public void run() {
		// Must run on the display thread, because showBugReport asserts it.
		this.reporter.showBugReport(this.error);
	}
}
