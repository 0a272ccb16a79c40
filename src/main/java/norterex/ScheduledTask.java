package norterex;

class ScheduledTask implements NamedRunnable {
  final TaskScheduler owner;
  private final OneShotFlag cancelToken;
  private final CancellableTask task;

  ScheduledTask(TaskScheduler owner, CancellableTask task) {
    assert task != null : "@AssumeAssertion(nullness)";
    this.owner = owner;
    this.cancelToken = OneShotFlag.create(true);
    this.task = task;
  }

  public String getName() {
    return this.task.getName();
  }

  /**
   * Takes over current under the lock, so a task runs at most once and only if no newer task was
   * scheduled. While it runs, it sits in activeTasks so cancel can reach it.
   */
  public void run() {
    Object lock = owner.lock;
    synchronized (lock) {
      // only the most recently scheduled task runs
      if (owner.current != this) {
        return;
      }
      owner.current = null;
      owner.activeTasks.add(this);
    }
    // Every exit path removes the task from activeTasks. CancelledException is swallowed; any
    // other throwable is rethrown.
    try {
      task.execute(cancelToken);
      lock = owner.lock;
      synchronized (lock) {
        owner.activeTasks.remove(this);
      }
    } catch (CancelledException cancelled) {
      lock = owner.lock;
      synchronized (lock) {
        owner.activeTasks.remove(this);
      }
    } catch (Throwable th) {
      lock = owner.lock;
      synchronized (lock) {
        owner.activeTasks.remove(this);
      }
      throw th;
    }
  }

  public void cancel() {
    cancelToken.fire();
  }
}
