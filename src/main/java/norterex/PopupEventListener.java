package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Key, traverse and modify events of the completed control: the trigger key opens the popup, the
 * keys of an open popup move its selection, and typing refreshes it or opens it automatically.
 */
class PopupEventListener implements Listener {
    final CompletionPopupController owner;

    PopupEventListener(CompletionPopupController owner) {
        this.owner = owner;
    }

    public void handleEvent(Event event) {
        ProposalPopup popup = owner.popup;
        // A popup whose shell is disposed counts as closed, so keys reach the control again.
        boolean open = popup != null && !popup.getShell().isDisposed();
        switch (event.type) {
            case SWT.KeyDown:
                if (open) {
                    // Keys the popup uses are consumed and all others reach the control; either
                    // way an open popup stops trigger handling.
                    if (popup.handleKey(event)) {
                        event.doit = false;
                    }
                    return;
                }
                // With no trigger set, the popup opens only through typing.
                if (owner.trigger != null && isTrigger(event)) {
                    // The trigger key is consumed so that it does not also type into the control.
                    event.doit = false;
                    owner.showPopup();
                }
                break;
            case SWT.Traverse:
                // Escape and Return belong to the popup while it is open, not to the dialog.
                if (open && (event.detail == SWT.TRAVERSE_ESCAPE || event.detail == SWT.TRAVERSE_RETURN)) {
                    event.doit = false;
                }
                break;
            case SWT.Modify:
                if (open) {
                    // While the popup is open, each edit refreshes the proposals for the new text.
                    popup.setProposals(owner.getProposals());
                } else if (!owner.isPrefixEmpty() && !owner.isTriggerSuppressed()) {
                    // A closed popup opens after a delay, and only for a non-empty prefix that is
                    // not suppressed.
                    owner.scheduleShowPopup();
                }
                break;
            default:
                break;
        }
    }

    private boolean isTrigger(Event event) {
        // The event is compared as a key stroke, the form in which the trigger is held.
        int accelerator = SWTKeySupport.convertEventToUnmodifiedAccelerator(event);
        KeyStroke stroke = SWTKeySupport.convertAcceleratorToKeyStroke(accelerator);
        return stroke.equals(owner.trigger);
    }
}
