package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Releases the view's colors, monitor link, optional disposable and scheduled work when the widget
 * is disposed.
 */
class MergeViewDisposeHandler implements DisposeListener {
    final ProgressMonitor progressMonitor;

    final MergeView view;

    MergeViewDisposeHandler(final MergeView aVisualDiffPanel, final ProgressMonitor aProgressMonitor) {
        view = aVisualDiffPanel;
        progressMonitor = aProgressMonitor;
    }

    public void widgetDisposed(final DisposeEvent disposeEvent) {
        // The colors are reset first.
        view.colors.reset();
        // The monitor is detached from the view.
        progressMonitor.detach(view);

        // The disposable field may be null, so it is only disposed when set.
        if (view.disposable != null) view.disposable.dispose();

        // Scheduled merge work is cancelled last, after the view's other resources are released.
        view.scheduler.cancel();
    }
}
