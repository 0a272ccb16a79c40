package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Colours used by a text view.
 */
public interface ColorScheme {
    Color getForeground();

    Color getBackground();

    Color getHighlight();

    Color getBorder();

    Color getText();

    Color getShadow();

    void reset();
}
