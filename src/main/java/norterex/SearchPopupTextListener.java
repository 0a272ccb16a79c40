package norterex;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Searches the popup again on each text change and resizes it to fit the result.
 */
class SearchPopupTextListener implements ModifyListener {
    /**
     * Guards against re-entry, since resizePopup can change the text and fire this listener again.
     */
    private boolean updating;
    final SearchPopup popup;

    SearchPopupTextListener(SearchPopup popup) {
        this.popup = popup;
    }

    public void modifyText(ModifyEvent e) {
        if (this.updating) {
            return;
        }

        this.updating = true;
        try {
            int index = this.popup.getCurrentIndex();
            // Searching again from the current row keeps that row while it still matches.
            this.popup.highlightMatch(index - 1, 1);
            this.popup.resizePopup();
        } finally {
            // Reset in finally, so an exception does not leave later edits ignored.
            this.updating = false;
        }
    }
}
