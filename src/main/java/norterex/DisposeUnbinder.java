package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Detaches the observer when the widget goes away, so the action holds no disposed control.
 */
final class DisposeUnbinder implements DisposeListener {

    final UiAction action;

    final ActionObserver binding;

    DisposeUnbinder(UiAction action, ActionObserver binding) {
        super();
        this.action = action;
        this.binding = binding;
    }

    public void widgetDisposed(DisposeEvent e) {
        action.removeObserver(binding);
    }
}
