package norterex;

/**
 * Throws when the reported fraction done/total goes down, after forwarding the value to the
 * delegate.
 */
final class MonotonicProgressMonitor implements ProgressReporter {
	final ProgressReporter delegate;
	private long lastDone;
	private long lastTotal;

	MonotonicProgressMonitor(final ProgressReporter delegate) {
		this.delegate = delegate;
		// Starting at 0/1 lets the first report pass for any non-negative fraction.
		this.lastTotal = 1L;
	}

	@Override
	public void reportProgress(final long done, final long total) {
		this.delegate.reportProgress(done, total);
		// Compares done/total with the previous fraction without dividing.
		if(done * this.lastTotal < this.lastDone * total) {
			throw new CheckFailedException();
		} else {
			this.lastDone = done;
			this.lastTotal = total;
		}
	}

	@Override
	public void report(final String message) {
		this.delegate.report(message);
	}
}
