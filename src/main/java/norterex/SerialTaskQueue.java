package norterex;

import java.util.LinkedList;

/**
 * Runs submitted tasks one after the other on the executor, in the order they came.
 * cancelAll drops the waiting tasks and signals the running one to stop.
 */
public final class SerialTaskQueue implements TargetPrompt {
  private static final LogSink LOG = LogManager.getLogSink("q.serialTaskQueue");

  private final ProcessListener executor;
  private final LinkedList<CancellableTask> waiting = new LinkedList<CancellableTask>();
  /**
   * Token of the task now running. It is null while idle, and then cancelAll has nothing to fire.
   */
  private OneShotFlag runningToken;
  /**
   * True while one thread works off the queue, so at most one runner exists at a time.
   */
  private boolean running;

  public SerialTaskQueue(ProcessListener executor) {
    assert executor != null : "@AssumeAssertion(nullness)";
    this.executor = executor;
  }

  /**
   * Queues a task without starting it: it runs when the queue is run or gets its next task.
   */
  final void hold(CancellableTask task) {
    // running is not set, so nothing starts until run or submit.
    synchronized (this) {
      waiting.add(task);
    }
  }

  /**
   * Runs the waiting tasks on the calling thread, unless the executor already works them off.
   */
  public void run() {
    synchronized (this) {
      if (running) {
        return;
      }
      // The calling thread becomes the runner.
      running = true;
    }
    runWaiting();
  }

  public void submit(CancellableTask task) {
    assert task != null : "@AssumeAssertion(nullness)";
    synchronized (this) {
      waiting.add(task);
      if (running) {
        return;
      }
      running = true;
    }
    // Submitted outside the lock. Because running is already set, other submits only queue their
    // task.
    executor.submit(this::runWaiting);
  }

  public void submit(final BaseTask task) {
    assert task != null : "@AssumeAssertion(nullness)";
    submit(new CancellableTask() {
      public String getName() {
        return task.toString();
      }

      public void execute(Cancellable token) throws CancelledException {
        final TaskOwner owner = task.getOwner();
        final Context context = owner.getContext();
        final TaskResult result;
        try {
          // No progress is reported; the token lets cancelAll stop the task.
          result = task.execute(ProgressReporter.NULL, token, context);
        } catch (OperationException e) {
          // A failed task is logged, and the queue goes on with the next one.
          LOG.error(task + " failed: " + e.getMessage(), e);
          return;
        }
        // A cancelled task's result is dropped. A result that remains runs through the owner's
        // dispatch.
        if (result != null && !token.isCancelled()) {
          owner.dispatch(new Runnable() {
            public void run() {
              result.run(context);
            }
          });
        }
      }
    });
  }

  public void cancelAll() {
    synchronized (this) {
      // The running task stays where it is and only sees its token fire.
      waiting.clear();
      if (runningToken != null) {
        runningToken.fire();
      }
    }
  }

  private void runWaiting() {
    while (true) {
      CancellableTask task;
      OneShotFlag token;
      synchronized (this) {
        // Clearing running under the same lock as the empty check means a racing submit either
        // gets picked up here or starts a new runner.
        if (waiting.isEmpty()) {
          running = false;
          runningToken = null;
          return;
        }
        task = waiting.removeFirst();
        // Each task gets a fresh token, so cancelling one does not stop the next.
        token = OneShotFlag.create(true);
        runningToken = token;
      }
      // Runs outside the lock, so submit and cancelAll are not blocked by a long task.
      try {
        task.execute(token);
      } catch (CancelledException e) {
        // cancelled through cancelAll
      } catch (RuntimeException e) {
        // The failure is logged, and the loop goes on with the next task.
        LOG.error("Task " + task.getName() + " failed", e);
      }
    }
  }
}
