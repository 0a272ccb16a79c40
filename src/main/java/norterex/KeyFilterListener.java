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
            case SWT.TRAVERSE_NONE:
            case SWT.TRAVERSE_ESCAPE:
            case SWT.TRAVERSE_RETURN:
            case SWT.TRAVERSE_MNEMONIC:
            case SWT.TRAVERSE_PAGE_PREVIOUS:
            case SWT.TRAVERSE_PAGE_NEXT:
                e.type = SWT.None;
                e.doit = false;
                return;
            case SWT.TRAVERSE_TAB_PREVIOUS:
            case SWT.TRAVERSE_TAB_NEXT:
                // These two kinds pass only with no modifier, or with only Shift;
                // any other modifier swallows them.
                if ((e.stateMask & (SWT.MODIFIER_MASK ^ SWT.SHIFT)) != 0) {
                    e.type = SWT.None;
                    e.doit = false;
                    return;
                }
                break;
        }
        // A traversal that gets through drops an unfinished stroke.
        if (this.owner.keyStroke != null && !this.owner.keyStroke.isComplete()) {
            this.owner.setKeyStroke(null);
        }
    }
}
