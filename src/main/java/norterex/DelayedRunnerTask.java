package norterex;

/**
 * Runs the wrapped task; owner is only kept as a reference.
 */
class DelayedRunnerTask implements Runnable {
  final Runnable task;
  final DelayedRunner owner;

  DelayedRunnerTask(DelayedRunner owner, Runnable task) {
    this.owner = owner;
    this.task = task;
  }

  public void run() {
    this.task.run();
  }
}
