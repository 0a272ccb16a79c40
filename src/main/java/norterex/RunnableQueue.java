package norterex;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs queued runnables one at a time on its own worker thread, which the constructor starts.
 */
public class RunnableQueue implements JobTracker {
  private static final LogSink LOG = LogManager.getLogSink("q.runnableQueue");
  private final List queue;
  private final WorkerThread worker;
  private final QueueListener listener;
  private Runnable currentRunnable;
  private int generation;
  private boolean disposed;

  public RunnableQueue() {
    this(null);
  }

  public RunnableQueue(QueueListener listener) {
    this(listener, "WorkerThread");
  }

  public RunnableQueue(QueueListener listener, String threadName) {
    this.queue = new LinkedList();
    this.listener = listener;
    this.worker = new WorkerThread(threadName, this, listener);
    this.worker.start();
  }

  public boolean isIdle() {
    boolean empty;
    synchronized (this) {
      empty = currentRunnable == null && queue.isEmpty();
    }
    return empty;
  }

  /**
   * Returns null only after dispose wakes a waiting caller. An interruption becomes a
   * CheckFailedException.
   */
  final Runnable takeNext() {
    Runnable next;
    synchronized (this) {
      next = fetchNext();
    }
    if (next == null) {
      // tell the listener the queue ran empty before blocking
      if (listener != null) {
        listener.onIdle();
      }
      // Rechecks under the lock, because a runnable may have been enqueued while the listener ran
      // outside it.
      synchronized (this) {
        next = fetchNext();
        while (true) {
          if (next != null) {
            break;
          }
          if (disposed) {
            return null;
          }
          try {
            wait();
          } catch (InterruptedException e) {
            throw new CheckFailedException(e);
          }
          if (disposed) {
            return null;
          }
          next = fetchNext();
        }
      }
    }
    return next;
  }

  /**
   * On a disposed queue, ifDisposed decides between silently dropping the runnable and throwing.
   * With unique, a runnable equal to a pending one is dropped; the one currently running does not
   * count.
   */
  public void enqueue(Runnable runnable, boolean unique, boolean ifDisposed) {
    assert runnable != null : "@AssumeAssertion(nullness)";
    synchronized (this) {
      if (disposed) {
        if (!ifDisposed) {
          throw new CheckFailedException("already disposed");
        }
        return;
      }
      LOG.debug("Adding runnable " + generation + " " + runnable + ".");
      LOG.debug(" Pending runnables:");
      Iterator it = queue.iterator();
      while (it.hasNext()) {
        Object pending = it.next();
        LOG.debug("  " + pending);
      }
      if (unique && queue.contains(runnable)) {
        LOG.debug(" Ignoring runnable " + runnable);
        return;
      }
      queue.add(runnable);
      notifyAll();
    }
  }

  public void dispose() {
    synchronized (this) {
      disposed = true;
      notifyAll();
    }
  }

  /**
   * Must run after each runnable finishes and before the next takeNext, or fetchNext throws.
   * generation only appears in debug logging.
   */
  final void finishCurrent() {
    synchronized (this) {
      currentRunnable = null;
      generation++;
    }
  }

  /**
   * The caller holds the monitor. Setting currentRunnable keeps isIdle false while the runnable
   * executes.
   */
  private Runnable fetchNext() {
    if (currentRunnable != null) {
      throw new CheckFailedException("method must only be called when no runnable is executed");
    }
    if (queue.isEmpty()) {
      LOG.debug("no pending runnables");
      return null;
    }
    currentRunnable = (Runnable) queue.remove(0);
    LOG.debug("fetched next runnable " + currentRunnable);
    return currentRunnable;
  }
}
