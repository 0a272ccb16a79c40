package norterex;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Routes key presses in the search field to the popup.
 */
class KeyForwarder extends KeyAdapter {
    final SearchPopup popup;

    KeyForwarder(SearchPopup popup) {
        this.popup = popup;
    }

    public void keyPressed(KeyEvent e) {
        this.popup.handleKey(e);
    }
}
