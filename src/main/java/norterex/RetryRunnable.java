package norterex;

class RetryRunnable implements Runnable {
	final ScheduledOperation owner;

	RetryRunnable(final ScheduledOperation operation) {
		this.owner = operation;
	}

	/**
	 * A failed prepare is logged and the run ends. A false result only logs the delay; nothing is
	 * rescheduled here.
	 */
	public void run() {
		boolean proceed;
		try {
			proceed = this.owner.prepare((ProjectContext) this.owner.target, null);
		} catch (OperationException e) {
			ScheduledOperation.LOG.error(e.getMessage(), e);
			return;
		}

		if (!proceed) {
			ScheduledOperation.LOG.info("Delaying " + this.owner.name + " for " + this.owner.target);
		} else {
			this.owner.execute();
		}

	}
}
