package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;

/**
 * Owns the fonts it is given and disposes all of them when the watched widget is disposed.
 */
final class FontDisposer implements DisposeListener {
    final Font[] fonts;

    FontDisposer(Font[] fonts) {
        this.fonts = fonts;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        for (Font font : fonts) {
            font.dispose();
        }
    }
}
