package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Re-stretches the spacers whenever the tool bar is resized.
 */
class ToolBarResizeAdapter extends ControlAdapter {
    final StretchToolBar bar;

    ToolBarResizeAdapter(StretchToolBar bar) {
        this.bar = bar;
    }

    public void controlResized(ControlEvent e) {
        bar.stretchItems();
    }
}
