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
  public void schedule(RefreshTask2 task) {
    assert task != null : "@AssumeAssertion(nullness)";
    synchronized (lock) {
      cancelTasks();
      this.current = new ScheduledTask(this, task);
    }
    executor.submit(this.current);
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
