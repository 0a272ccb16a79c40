package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Removes the model listener when the widget is disposed so the model holds no dead widget.
 */
class ListenerDetacher implements DisposeListener {
    final ValueListener listener;
    final DateLabelProvider owner;

    ListenerDetacher(DateLabelProvider owner, ValueListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void widgetDisposed(DisposeEvent event) {
        owner.model.removeListener(listener);
    }
}
