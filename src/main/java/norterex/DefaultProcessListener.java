package norterex;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each piece of background work on a daemon thread of its own, so an open stream pump or
 * connection never keeps the program from exiting.
 */
public class DefaultProcessListener implements ProcessListener {
    private static final LogSink LOG = LogManager.getLogSink("norterex.process");

    private final String namePrefix;
    private final AtomicInteger count = new AtomicInteger();

    public DefaultProcessListener() {
        this("norterex-worker");
    }

    public DefaultProcessListener(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public void execute(final Runnable task) {
        if (task == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The counter gives each thread a distinct name, e.g. norterex-worker-1, then
        // norterex-worker-2.
        Thread thread = new Thread(task, namePrefix + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        // An exception from the task is logged here and the thread ends; the caller never sees it.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                LOG.error("Uncaught exception in " + t.getName(), e);
            }
        });
        thread.start();
    }
}
