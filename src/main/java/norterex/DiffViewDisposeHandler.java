package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DiffViewDisposeHandler implements DisposeListener {

	final DiffView view;
	final ProgressMonitor progressMonitor;

	DiffViewDisposeHandler(DiffView view, ProgressMonitor monitor) {
		this.view = view;
		this.progressMonitor = monitor;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		this.view.colorScheme.reset();
		this.progressMonitor.unregister(this.view);
		// Null until setModel ran; this is the font both sides were given.
		if (this.view.panel != null) {
			this.view.panel.dispose();
		}
		this.view.disposer.release();
	}
}
