package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Event;

/**
 * Turns key events into strokes and always cancels them so no character reaches the text.
 */
class KeyStrokeListener implements KeyListener {
    final KeyStrokeField owner;

    KeyStrokeListener(KeyStrokeField owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e) {
        KeyStroke keyStroke = SWTKeySupport.convertAcceleratorToKeyStroke(SWTKeySupport.convertEventToUnmodifiedAccelerator(e));
        switch (keyStroke.getNaturalKey()) {
            // These natural keys are ignored and the current stroke is kept.
            case SWT.CAPS_LOCK:
            case SWT.NUM_LOCK:
            case SWT.SCROLL_LOCK:
                break;
            default:
                this.owner.setKeyStroke(keyStroke);
                break;
        }
        e.doit = false;
    }

    public void keyReleased(KeyEvent e) {
        // On release of an unfinished stroke, rebuild it from the remaining modifiers.
        if (!(this.owner.keyStroke == null || this.owner.keyStroke.isComplete())) {
            Event event = new Event();
            // If the released key is itself a modifier, it is taken out of the state mask, since
            // the mask still includes it.
            if ((e.keyCode & SWT.MODIFIER_MASK) != 0) {
                event.stateMask = e.stateMask - e.keyCode;
            } else {
                event.stateMask = e.stateMask;
            }
            this.owner.setKeyStroke(SWTKeySupport.convertAcceleratorToKeyStroke(SWTKeySupport.convertEventToUnmodifiedAccelerator(event)));
        }
        e.doit = false;
    }
}
