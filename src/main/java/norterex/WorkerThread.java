package norterex;

/**
 * A daemon thread that logs what its work throws. Given a queue, it runs the queue's runnables one
 * after the other until the queue is disposed; subclasses put their own loop in doRun.
 */
public class WorkerThread extends Thread {
    private static final LogSink LOG = LogManager.getLogSink("q.workerThread");

    private final RunnableQueue queue;
    private final QueueListener listener;

    public WorkerThread(String name) {
        this(name, null, null);
    }

    public WorkerThread(String name, RunnableQueue queue, QueueListener listener) {
        super(name);
        this.queue = queue;
        this.listener = listener;
        // Daemon, so a worker still waiting on its queue does not keep the JVM from exiting.
        setDaemon(true);
    }

    @Override
    public final void run() {
        // Anything doRun throws, errors included, is logged here and ends the thread.
        try {
            doRun();
        } catch (Throwable t) {
            LOG.error("Uncaught exception in " + getName(), t);
        }
    }

    protected void doRun() {
        if (queue == null) {
            return;
        }
        while (true) {
            Runnable runnable = queue.takeNext();
            if (runnable == null) {
                // A null runnable is the queue's signal to stop, as after it is disposed.
                return;
            }
            try {
                if (listener != null) {
                    listener.onStart(runnable);
                }
                runnable.run();
            } catch (RuntimeException e) {
                // A failing runnable is logged, and the loop goes on with the next one.
                LOG.error("Runnable " + runnable + " failed", e);
            } finally {
                // finishCurrent and onFinish also run when the runnable throws, so the queue never
                // stays on a task that has ended.
                queue.finishCurrent();
                if (listener != null) {
                    listener.onFinish(runnable);
                }
            }
        }
    }
}
