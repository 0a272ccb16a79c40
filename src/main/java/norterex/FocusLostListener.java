package norterex;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Losing focus closes the popup.
 */
class FocusLostListener extends FocusAdapter {
    final SearchPopup popup;

    FocusLostListener(SearchPopup popup) {
        this.popup = popup;
    }

    public void focusLost(FocusEvent e) {
        this.popup.close();
    }
}
