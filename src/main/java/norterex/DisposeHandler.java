package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Hides the tip window when the monitored control is disposed.
 */
class DisposeHandler implements DisposeListener {
    final HoverTip tip;

    DisposeHandler(HoverTip tip) {
        this.tip = tip;
    }

    public void widgetDisposed(DisposeEvent e) {
        tip.hide();
    }
}
