package norterex;

/**
 * The task a LatestTaskScheduler runs now; when it ends, the newest pending task, if any, starts.
 */
class RunningTask implements NamedRunnable {
  /**
   * The owner is also the lock that guards its currentTask and pendingTask fields.
   */
  final LatestTaskScheduler owner;
  private final OneShotFlag cancelToken;
  private final CancellableTask task;

  RunningTask(LatestTaskScheduler owner, CancellableTask task) {
    assert task != null : "@AssumeAssertion(nullness)";
    this.owner = owner;
    // The token fires only through cancel(); the task has to check it to stop early.
    this.cancelToken = OneShotFlag.create(true);
    this.task = task;
  }

  public String getName() {
    return this.task.getName();
  }

  /**
   * CancelledException is a normal end; whatever way the task ends, the pending task takes over.
   */
  public void run() {
    try {
      task.execute(cancelToken);
    } catch (CancelledException cancelled) {
      // cancelled by a newer task
    } finally {
      // The handoff runs under the owner's lock. A task scheduled meanwhile either becomes pending
      // and is started here, or finds no current task.
      synchronized (owner) {
        // Cleared first, so with nothing pending the owner is left idle.
        owner.currentTask = null;
        if (owner.pendingTask != null) {
          owner.currentTask = new RunningTask(owner, owner.pendingTask);
          // Cleared after it is wrapped, so a pending task is started only once.
          owner.pendingTask = null;
          owner.executor.submit(owner.currentTask);
        }
      }
    }
  }

  /**
   * Only fires the token; the task ends through CancelledException when it next checks it.
   */
  public void cancel() {
    cancelToken.fire();
  }
}
