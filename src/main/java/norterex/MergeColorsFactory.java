package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The colors of the compare and merge views for one display: the colors of added, removed,
 * modified and conflicting lines come from the color settings, light for the lines and dark for
 * their accents; text, borders and backgrounds are the display's system colors.
 */
public final class MergeColorsFactory extends MergeColors implements MergeViewColorScheme {
    private final Display display;

    /**
     * Private, so instances come only from create.
     */
    private MergeColorsFactory(@NotNull ConflictColorScheme scheme, @NotNull Display display) {
        super(scheme, display);
        this.display = display;
    }

    @NotNull
    public static MergeColorsFactory create(@NotNull ConflictColorScheme scheme, @NotNull Display display) {
        return new MergeColorsFactory(scheme, display);
    }

    // ColorScheme

    public Color getForeground() {
        // The same system color as getText.
        return display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    }

    public Color getHighlight() {
        // Highlight and selected background share the selected color.
        return getSelected();
    }

    public Color getBorder() {
        return getFallbackColor();
    }

    public Color getText() {
        return display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    }

    public Color getShadow() {
        // The widget background, which is also the inactive background.
        return display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    }

    /**
     * Releases the colors made so far; later requests make them again.
     */
    public void reset() {
        // A color fetched before this call is released and has to be fetched again.
        dispose();
    }

    /**
     * The rows of the compare and merge views keep their default color.
     */
    @Nullable
    public RgbColor format(@NotNull ListedChange change) {
        return null;
    }

    @Nullable
    public RgbColor getLabel(@NotNull CommitEntry entry) {
        // Commit labels also get no color of their own.
        return null;
    }

    // ColorTheme: the left colors are the lines, the right colors their accents

    public Color getBackgroundColor() {
        // The theme's background is the modified-line color.
        return getModified();
    }

    public Color getSelectedBackground() {
        return getSelected();
    }

    public Color getLeftColor() {
        return getAdded();
    }

    public Color getRightColor() {
        // Each right color is the dark accent of the left color above it.
        return getDarkAdded();
    }

    public Color getLeftHighlight() {
        return getRemoved();
    }

    public Color getRightHighlight() {
        return getDarkRemoved();
    }

    // MergePalette

    public Color getActiveBackground() {
        return display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    }

    public Color getInactiveBackground() {
        // Deliberately the same color as the shadow.
        return getShadow();
    }

    public Color getAddedBackground() {
        return getAdded();
    }

    public Color getRemovedBackground() {
        return getRemoved();
    }

    public Color getModifiedBackground() {
        return getModified();
    }

    public Color getConflictBackground() {
        return getConflict();
    }

    public Color getAddedAccent() {
        return getDarkAdded();
    }

    public Color getRemovedAccent() {
        return getDarkRemoved();
    }

    public Color getModifiedAccent() {
        // Modified lines use the selected color as accent, not a dark variant.
        return getSelected();
    }

    public Color getConflictAccent() {
        // Conflicts use the dark line color as their accent, the same as
        // getConflictHighlightColor.
        return getDarkLineColor();
    }

    public Color getBorderColor() {
        // Resolves to the fallback color through getBorder.
        return getBorder();
    }

    public Color getDefaultColor() {
        // the background of the gutter beside the text
        return getSelected();
    }

    // MergeViewColorScheme

    @NotNull
    public Color getConflictColor() {
        return getConflict();
    }

    @Nullable
    public Color getConflictHighlightColor() {
        return getDarkLineColor();
    }
}
