package norterex;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a background task on a runner while a modal progress dialog blocks its window; returns
 * once the task is done.
 */
public final class ProgressRunner {

    private static final LogSink LOG = LogManager.getLogSink("norterex.task");

    private ProgressRunner() {
    }

    /**
     * Must be called on the SWT thread, which keeps handling events while the task runs.
     */
    public static void runWithProgress(@NotNull final OperationTask task, @NotNull final ProcessListener runner,
                                       @NotNull final String title, final boolean cancelable,
                                       @NotNull ProgressOwner owner, @NotNull final Context context) {
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(owner.getShell());
        try {
            // With fork false the runnable runs on the SWT thread. runAndWait therefore hands the
            // task to the runner and keeps dispatching events itself.
            dialog.run(false, cancelable, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) {
                    InitListener result = runAndWait(task, runner, title, monitor);
                    // What the task leaves to do runs here, on the SWT thread.
                    if (result != null) {
                        // The follow-up runs only once the task has finished, on the SWT thread,
                        // with the caller's context.
                        result.accept(context);
                    }
                }
            });
        } catch (InvocationTargetException e) {
            // A failure of the runnable is logged with its cause and not rethrown to the caller.
            LOG.error(title + " failed.", e.getCause());
        } catch (InterruptedException e) {
            LOG.info(title + " was cancelled.");
        }
    }

    private static InitListener runAndWait(final OperationTask task, ProcessListener runner, String title, final IProgressMonitor monitor) {
        // The total is unknown, so the dialog's bar stays indeterminate. MonitorReporter ignores
        // counts.
        monitor.beginTask(title, IProgressMonitor.UNKNOWN);
        // This runs on the SWT thread (fork false), so the current display is the one the dialog
        // uses.
        final Display display = Display.getCurrent();
        final Cancellable cancellable = new MonitorCancellable(monitor);
        // done is guarded by locking the array itself. finally sets it even when the task throws,
        // and wake rouses a sleeping loop so it checks again.
        final boolean[] done = { false };
        final InitListener[] result = { null };
        runner.execute(new Runnable() {
            public void run() {
                try {
                    result[0] = task.execute(new MonitorReporter(display, monitor), cancellable);
                } finally {
                    synchronized (done) {
                        done[0] = true;
                    }
                    display.wake();
                }
            }
        });
        // Dispatching keeps the dialog responsive and runs the subTask updates posted by
        // MonitorReporter. When no event is waiting, the loop sleeps until the next event or wake.
        while (!isDone(done)) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        monitor.done();
        return result[0];
    }

    private static boolean isDone(boolean[] done) {
        synchronized (done) {
            return done[0];
        }
    }

    /**
     * Shows what the task reports in the dialog, from the task's thread.
     */
    private static final class MonitorReporter implements ProgressReporter {
        private final Display display;
        private final IProgressMonitor monitor;

        MonitorReporter(Display display, IProgressMonitor monitor) {
            this.display = display;
            this.monitor = monitor;
        }

        public void report(final String message) {
            // The monitor is touched only on the display thread, so each message is posted there.
            display.asyncExec(new Runnable() {
                public void run() {
                    monitor.subTask(message);
                }
            });
        }

        public void reportProgress(long position, long count) {
        }
    }

    /**
     * Cancelled once the user pressed the dialog's cancel button.
     */
    private static final class MonitorCancellable implements Cancellable {
        private final IProgressMonitor monitor;

        MonitorCancellable(IProgressMonitor monitor) {
            this.monitor = monitor;
        }

        public boolean isCancelled() {
            // Reflects the dialog's cancel button, which is shown only when cancelable was passed.
            return monitor.isCanceled();
        }

        public void setRequested(boolean requested) {
            monitor.setCanceled(requested);
        }
    }
}
