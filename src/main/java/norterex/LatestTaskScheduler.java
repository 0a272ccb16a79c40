package norterex;

public final class LatestTaskScheduler implements TaskSink {
  final ProcessListener executor;
  RunningTask currentTask;
  CancellableTask pendingTask;

  public LatestTaskScheduler(ProcessListener executor) {
    assert executor != null : "@AssumeAssertion(nullness)";
    this.executor = executor;
  }

  /**
   * Only the newest pending task survives. Example: while A runs, B and C are scheduled; A is
   * cancelled, B is replaced, and C stays pending.
   */
  public void schedule(CancellableTask task) {
    assert task != null : "@AssumeAssertion(nullness)";
    synchronized (this) {
      // a task is still running: cancel it and keep the new one as pending
      if (this.currentTask != null) {
        this.currentTask.cancel();
        this.pendingTask = task;
        return;
      }
      this.currentTask = new RunningTask(this, task);
      executor.submit(this.currentTask);
    }
  }

  /**
   * Drops the pending task; a running task is only signalled to stop.
   */
  public void cancel() {
    synchronized (this) {
      if (this.currentTask != null) {
        this.currentTask.cancel();
      }
      this.pendingTask = null;
    }
  }
}
