package norterex;

/**
 * Runs a queued task in the background and stores any non-null result in the owner's cache.
 */
class CachingTaskRunner implements Runnable  {
	final QueuedTask task;
	final TaskSubmitter owner;


	CachingTaskRunner(TaskSubmitter owner,
			QueuedTask task) {
		this.owner = owner;
		this.task = task;
	}


	public void run() {
		TaskResult result = null;
		try {
			// Runs without progress reporting; a cancelled task yields no result.
			result = task.execute(ProgressReporter.NULL, Progress.NONE);
		} catch (CancelledException ignore) {
			/* do nothing */
		}

		// A null result, from cancellation or from the task itself, is not cached.
		if (result != null) {
			owner.cache.store(result);
		}
	}
}
