package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds conflict colors to the theme. The highlight color may be null, and
 * MergeNodeStyler.getLineColor then throws IllegalStateException.
 */
public interface MergeViewColorScheme extends ColorTheme, MergePalette {

    /**
     * Unlike the highlight color, the conflict color is never null.
     */
    @NotNull
    Color getConflictColor();

    /**
     * Callers must check for null before using this color.
     */
    @Nullable
    Color getConflictHighlightColor();

}
