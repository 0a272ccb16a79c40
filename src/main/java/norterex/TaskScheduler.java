package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class TaskScheduler implements TaskSink {
  private final ProcessListener executor;
  final Object lock;
  ScheduledTask current;
  final Set activeTasks;

  public TaskScheduler(ProcessListener executor) {
    assert executor != null : "@AssumeAssertion(nullness)";
    this.lock = new Object();
    this.activeTasks = new HashSet();
    this.executor = executor;
  }

  /**
   * A new task cancels every running one and replaces current. A submitted task that has not
   * started yet returns without running, because it is no longer current.
   */
  public void schedule(CancellableTask task) {
    assert task != null : "@AssumeAssertion(nullness)";
    synchronized (lock) {
      cancelTasks();
      this.current = new ScheduledTask(this, task);
    }
    executor.submit(this.current);
  }

  /**
   * Runs the operation with the sessions of the executor, which must be a task executor; on the UI
   * thread, what the operation hands back runs first and the listener hears afterwards.
   */
  public void schedule(final Operation operation, final CompletionListener listener) {
    assert operation != null && listener != null : "@AssumeAssertion(nullness)";
    if (!(executor instanceof TaskExecutor)) {
      throw new IllegalStateException("No sessions to run " + operation + " on.");
    }
    Operation notifying = new Operation() {
      public Set getDependencies() {
        return operation.getDependencies();
      }

      public Object execute(Object session, Target target, OperationRefresher context, ProgressReporter progress,
                            Cancellable cancellable) throws OperationException {
        final Object result = operation.execute(session, target, context, progress, cancellable);
        return new InitListener() {
          public void accept(Context uiContext) {
            if (result instanceof InitListener) {
              ((InitListener) result).accept(uiContext);
            } else if (result instanceof Callback) {
              ((Callback) result).run(uiContext);
            }
            listener.onComplete(uiContext);
          }
        };
      }

      @Override
      public String toString() {
        return String.valueOf(operation);
      }
    };
    ((TaskExecutor) executor).schedule(notifying, new PrefixFilter(String.valueOf(operation)));
  }

  public void cancel() {
    synchronized (lock) {
      cancelTasks();
    }
  }

  /**
   * The caller must hold lock.
   */
  private void cancelTasks() {
    List copy = new ArrayList(activeTasks);
    Iterator it = copy.iterator();
    while (it.hasNext()) {
      ((ScheduledTask) it.next()).cancel();
    }
  }
}
