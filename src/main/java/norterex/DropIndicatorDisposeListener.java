package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Releases the region with the indicator shell and clears both fields, so the next show starts
 * over.
 */
class DropIndicatorDisposeListener implements DisposeListener {
    final DropIndicator owner;

    DropIndicatorDisposeListener(DropIndicator indicator) {
        owner = indicator;
    }

    public void widgetDisposed(DisposeEvent disposeEvent) {
        owner.region.dispose();
        owner.shell = null;
        owner.region = null;
    }
}
