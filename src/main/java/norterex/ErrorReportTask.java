package norterex;

class ErrorReportTask implements Runnable {

	final Throwable error;
	final ErrorReporter2 reporter;

	ErrorReportTask(ErrorReporter2 reporter, Throwable error) {
		this.reporter = reporter;
		this.error = error;
	}

	public void run() {
		// Must run on the display thread, because showBugReport asserts it.
		this.reporter.showBugReport(this.error);
	}
}
