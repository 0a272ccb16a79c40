package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class SelectionResetListener extends FocusAdapter {

    /**
     * Clears the selection when focus leaves the text.
     */
    public void focusLost(FocusEvent e) {
        this.text.setSelection(0);
    }

    SelectionResetListener(NotificationPopup popup, StyledText text) {
        this.owner = popup;
        this.text = text;
    }

    final StyledText text;
    final NotificationPopup owner;
}
