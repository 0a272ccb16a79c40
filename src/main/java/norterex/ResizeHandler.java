package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Relays resizes of the watched control into a deferred scrollbar relayout.
 */
class ResizeHandler extends ControlAdapter {
    final MergeView view;

    ResizeHandler(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public void controlResized(final ControlEvent controlEvent) {
        // Deferred to the display queue so the task measures the right pane after the current
        // layout has settled.
        view.offsetPane.getOuter().getDisplay().asyncExec(new ScrollbarLayoutTask(this));
    }
}
