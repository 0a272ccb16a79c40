package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Colours used by a text view.
 */
public interface ColorScheme extends ColorProvider {
    Color getForeground();

    Color getBackground();

    Color getHighlight();

    Color getBorder();

    Color getText();

    Color getShadow();

    void reset();

    /**
     * The color of a listed change's row; null keeps the default color.
     */
    RgbColor format(@NotNull ListedChange change);
}
