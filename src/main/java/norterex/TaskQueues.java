package norterex;

/**
 * Makes task queues.
 */
public final class TaskQueues {

  private TaskQueues() {
  }

  /**
   * A queue on the executor that holds the given task; the task runs once the queue is run.
   */
  public static TaskQueue wrap(final Runnable task, ProcessListener executor) {
    SerialTaskQueue queue = new SerialTaskQueue(executor);
    // The task is held rather than submitted, so nothing runs until run is called on the returned
    // queue.
    queue.hold(new CancellableTask() {
      public String getName() {
        // The queue shows the wrapped runnable's string form as the task's name.
        return String.valueOf(task);
      }

      public void execute(Cancellable token) {
        task.run();
      }
    });
    return queue;
  }
}
