package norterex;

/**
 * A queue that runs background tasks in the order they are submitted; run works off the tasks
 * that wait on the calling thread.
 */
public interface TaskQueue extends Runnable {

  /**
   * Queues a task that is handed a cancellable token, through which it can be asked to stop.
   */
  void submit(CancellableTask task);

  /**
   * Queues a task of a component; what the task returns runs on the UI thread through its owner.
   */
  void submit(BaseTask task);

  /**
   * Drops the tasks that wait and asks the running one to stop.
   */
  void cancelAll();
}
