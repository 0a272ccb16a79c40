package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * Screen bounds of a link in a cell, with the text to return for hits inside it.
 */
final class LinkRegion {
    final Rectangle bounds;
    final String text;

    LinkRegion(@NotNull Rectangle bounds, @NotNull String text) {
        this.bounds = bounds;
        this.text = text;
    }
}
