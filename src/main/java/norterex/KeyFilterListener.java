package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Display filter for traversal events while the field has focus.
 */
class KeyFilterListener implements Listener {
    final KeyStrokeField owner;

    KeyFilterListener(KeyStrokeField owner) {
        this.owner = owner;
    }

    public void handleEvent(Event e) {
        switch (e.detail) {
            // These traversal kinds are swallowed completely: the event type is cleared and doit
            // set false.
            case 0:
            case 2:
            case 4:
            case 128:
            case 256:
            case 512:
                e.type = 0;
                e.doit = false;
                return;
            case 8:
            case 16:
                // These two kinds pass only with no modifier, or with only the modifier 131072;
                // any other modifier swallows them.
                if ((e.stateMask & (SWT.MODIFIER_MASK ^ 131072)) != 0) {
                    e.type = 0;
                    e.doit = false;
                    return;
                }
                break;
        }
        // A traversal that gets through drops an unfinished stroke.
        if (this.owner.keyStroke != null && !this.owner.keyStroke.isComplete()) {
            this.owner.setKeyStroke((KeyStroke) null);
        }
    }
}
