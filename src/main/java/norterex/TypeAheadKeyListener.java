package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Opens the popup from a printable key press or from a paste, seeding it with that character or
 * the clipboard text.
 */
class TypeAheadKeyListener extends KeyAdapter {
    final Control control;
    final SearchPopup popup;

    TypeAheadKeyListener(SearchPopup popup, Control control) {
        this.popup = popup;
        this.control = control;
    }

    public void keyPressed(KeyEvent e) {
        if (e.stateMask == SWT.MOD1 && e.keyCode == 118) {
            Clipboard clipboard = new Clipboard(this.control.getDisplay());
            TextTransfer transfer = TextTransfer.getInstance();

            TransferData[] dataTypes = clipboard.getAvailableTypes();
            for (TransferData data : dataTypes) {
                if (transfer.isSupportedType(data)) {
                    String value = (String) clipboard.getContents(transfer);
                    clipboard.dispose();
                    // The clipboard text is trimmed before use as the seed.
                    this.popup.open(value.trim());
                    return;
                }
            }
            clipboard.dispose();
        }

        // Shift alone is allowed, so capital letters and symbols still start a search; other
        // modifiers do not.
        if (e.stateMask != SWT.SHIFT && (e.stateMask & SWT.MODIFIER_MASK) != 0) {
            return;
        }

        char ch = e.character;
        if (Character.isLetterOrDigit(ch) || (ch > ' ' && ch < '\u007f')) {
            // The key is consumed so the control does not act on it as well.
            e.doit = false;
            this.popup.open(String.valueOf(ch));
        }
    }
}
