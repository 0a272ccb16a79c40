package norterex;

final class TaskSubmitter implements Submitter  {
	/**
	 * Results of all tasks submitted here are collected in this single cache.
	 */
	final ResultCache cache = new ResultCacheImpl(CacheFactory.INSTANCE.create());
	private final ProcessListener executor;

	public TaskSubmitter(ProcessListener executor) {
		this.executor = executor;
	}


	public void submit(QueuedTask task) {
		if (task == null) {
			throw new IllegalArgumentException();
		}

		// Each task runs on the executor; results reach the cache only through CachingTaskRunner.
		executor.execute(new CachingTaskRunner(this, task));
	}


	public ResultCache getCache() {
		return cache;
	}
}
