package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Clears the popup's references and frees the tint color once the shell is gone.
 */
class PopupDisposeListener implements DisposeListener {
    final SearchPopup popup;

    PopupDisposeListener(SearchPopup popup) {
        this.popup = popup;
    }

    public void widgetDisposed(DisposeEvent e) {
        // With popupShell null, close and handleKey do nothing.
        this.popup.popupShell = null;
        this.popup.searchText = null;
        if (this.popup.highlightColor != null) {
            this.popup.highlightColor.dispose();
            this.popup.highlightColor = null;
        }
    }
}
