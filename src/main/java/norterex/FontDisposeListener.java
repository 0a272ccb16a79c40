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

    FontDisposeListener(KeyStrokeField owner2, Font font2) {
        this.owner = owner2;
        this.font = font2;
    }

    public void widgetDisposed(DisposeEvent e) {
        this.font.dispose();
    }
}
