package norterex;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Display;

/**
 * Runs work on the SWT user-interface thread and checks that code runs there. Work measured with
 * measure runs synchronously and is timed; posted finishers count as pending until they release.
 */
public final class Profiler {
    private static final LogSink LOG = LogManager.getLogSink("norterex.profiler"); //$NON-NLS-1$

    /**
     * Holds the value that was set before the current measure call. Restoring it lets nested
     * measure calls on one thread leave isRunning true until the outermost one returns.
     */
    private static final ThreadLocal running = new ThreadLocal();
    private static final AtomicInteger pending = new AtomicInteger();

    private Profiler() {
    }

    /**
     * Fails unless called on the user-interface thread.
     */
    public static void checkThread() {
        Guard.require(Threads.isUiThread());
    }

    /**
     * Whether the current thread is inside a measured section.
     */
    public static boolean isRunning() {
        return running.get() != null;
    }

    /**
     * Queues the runnable on the user-interface thread; it runs after the current event.
     */
    public static void schedule(Runnable runnable) {
        getDisplay().asyncExec(runnable);
    }

    /**
     * Queues a finisher on the user-interface thread; it counts as pending until it calls
     * release.
     */
    public static void post(Runnable runnable) {
        // The count goes up before the finisher is queued, so it is never low while the finisher
        // waits to run. A release without a matching post fails the check below.
        pending.incrementAndGet();
        getDisplay().asyncExec(runnable);
    }

    /**
     * Called by a posted finisher when its work is done.
     */
    public static void release() {
        Guard.require(pending.decrementAndGet() >= 0);
    }

    /**
     * Builds the comparison on the user-interface thread, where the compared texts live, waits for
     * it and logs how long it took. A null result aborts the compare.
     */
    public static Object measure(final SequenceSupplier supplier) {
        // A one-element array lets the task hand its result back to this method.
        final Object[] result = new Object[1];
        final Runnable task = new Runnable() {
            public void run() {
                // Save the outer value and restore it in finally, so an inner measure call does
                // not clear the flag of an outer one.
                final Object outer = running.get();
                running.set(Boolean.TRUE);
                final long start = System.currentTimeMillis();
                try {
                    result[0] = supplier.createComparison();
                } finally {
                    running.set(outer);
                    if (LOG.isDebugEnabled()) {
                        // This runs in finally, so the time is also logged when createComparison
                        // throws.
                        LOG.debug(supplier.getClass().getSimpleName() + " took " + (System.currentTimeMillis() - start) + "ms."); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
        };
        // Off the UI thread, syncExec blocks until the task has run, so result[0] is set before it
        // is read.
        if (Threads.isUiThread()) {
            task.run();
        } else {
            getDisplay().syncExec(task);
        }
        return result[0];
    }

    private static Display getDisplay() {
        return Display.getDefault();
    }
}
