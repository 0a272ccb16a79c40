package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ProposalPopupDisposeListener implements DisposeListener {
    final CompletionPopupController popup;

    ProposalPopupDisposeListener(CompletionPopupController popup) {
        this.popup = popup;
    }

    /**
     * Clearing the reference lets showPopupOrBeep open a new popup later.
     */
    public void widgetDisposed(DisposeEvent event) {
        // Runs when the popup's shell is disposed, whether by close or otherwise.
        popup.popup = null;
    }
}
