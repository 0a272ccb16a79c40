package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A file operation whose hook reports the changed paths with the depth below them to read again,
 * and gets one progress that also tells whether the operation was cancelled.
 */
abstract class PathOperation extends FileOperation {

    protected PathOperation(@NotNull Collection roots) {
        super(roots);
    }

    /**
     * Final, so every subclass gets the adapted sink and progress; subclasses implement the
     * abstract overload instead.
     */
    @Override
    protected final void execute(List files, LogRequest request, Target target, final ChangeNotifier notifier,
            final ProgressReporter progress, final Cancellable cancellable) throws OperationException {
        // Subclasses report through the sink and never touch the notifier directly.
        DepthSink sink = new DepthSink() {
            public void invalidate(@NotNull Collection paths, @NotNull Depth depth, boolean force) {
                // Anything deeper than the paths themselves counts as a change below them.
                notifier.notifyChanged(paths, null, depth != Depth.EMPTY);
            }
        };
        // One object covers both reporting and cancellation; the text-only reportProgress is
        // passed on as a plain message.
        Progress jobProgress = new Progress() {
            public void report(String message) {
                progress.report(message);
            }

            public void reportProgress(long position, long count) {
                progress.reportProgress(position, count);
            }

            public void reportProgress(String text) {
                progress.report(text);
            }

            // Reads the same cancellable that is also handed to the subclass, so both sources
            // agree.
            public boolean isCancelled() {
                return cancellable.isCancelled();
            }

            public void setRequested(boolean requested) {
                cancellable.setRequested(requested);
            }
        };
        execute(files, request, target, sink, jobProgress, cancellable);
    }

    /**
     * Works on the paths of one repository and tells the sink which paths to read again.
     */
    protected abstract void execute(List paths, LogRequest request, Target target, DepthSink sink, Progress progress,
            Cancellable cancellable) throws OperationException;
}
