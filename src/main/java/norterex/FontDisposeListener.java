package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;

/**
 * Disposes the font created for this field when the field goes away.
 */
class FontDisposeListener implements DisposeListener {
    final Font font;
    final KeyStrokeField owner;

    FontDisposeListener(KeyStrokeField owner, Font font) {
        this.owner = owner;
        this.font = font;
    }

    public void widgetDisposed(DisposeEvent e) {
        this.font.dispose();
    }
}
