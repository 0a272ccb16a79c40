package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Builds SWT colors from the scheme lazily. Every color created is kept until dispose() is called.
 */
public class MergeColors implements MergeColorSet {
    private final ConflictColorScheme scheme;
    private final Display display;

    public static MergeColors create(ConflictColorScheme scheme, Display display) {
        return new MergeColors(scheme, display);
    }

    private final List allocatedColors = new ArrayList();
    /**
     * Each dark variant has its own color cache and its own theme cache.
     */
    private final ValueHolder darkLineCache = new ValueHolder();
    private final ValueHolder darkLineThemeCache = new ValueHolder();
    private final ValueHolder darkBackgroundThemeCache = new ValueHolder();
    private final ValueHolder darkAddedThemeCache = new ValueHolder();
    private final ValueHolder darkRemovedThemeCache = new ValueHolder();
    private final ValueHolder lineCache = new ValueHolder();
    private final ValueHolder lineThemeCache = new ValueHolder();
    private final ValueHolder backgroundCache = new ValueHolder();
    private final ValueHolder backgroundThemeCache = new ValueHolder();
    private final ValueHolder darkBackgroundCache = new ValueHolder();
    private final ValueHolder addedCache = new ValueHolder();
    private final ValueHolder addedThemeCache = new ValueHolder();
    private final ValueHolder darkAddedCache = new ValueHolder();
    private final ValueHolder removedCache = new ValueHolder();
    private final ValueHolder removedThemeCache = new ValueHolder();
    private final ValueHolder darkRemovedCache = new ValueHolder();
    private final ValueHolder modifiedCache = new ValueHolder();
    private final ValueHolder modifiedThemeCache = new ValueHolder();
    private final ValueHolder conflictCache = new ValueHolder();
    private final ValueHolder conflictThemeCache = new ValueHolder();
    private final ValueHolder deletedCache = new ValueHolder();
    private final ValueHolder deletedThemeCache = new ValueHolder();
    private final ValueHolder ignoredCache = new ValueHolder();
    private final ValueHolder ignoredThemeCache = new ValueHolder();
    private final ValueHolder selectedCache = new ValueHolder();
    private final ValueHolder selectedThemeCache = new ValueHolder();

    protected MergeColors(ConflictColorScheme scheme, Display display) {
        this.scheme = scheme;
        this.display = display;
    }

    public Color getLineColor() {
        Color color = resolveColor(lineCache, scheme.getConflictBackground(), lineThemeCache, false);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getDarkLineColor() {
        Color color = resolveColor(darkLineCache, scheme.getConflictBackground(), darkLineThemeCache, true);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getBackground() {
        Color color = resolveColor(backgroundCache, scheme.getForegroundText(), backgroundThemeCache, false);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getDarkBackground() {
        Color color = resolveColor(darkBackgroundCache, scheme.getForegroundText(), darkBackgroundThemeCache, true);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getAdded() {
        Color color = resolveColor(addedCache, scheme.getAddedColor(), addedThemeCache, false);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getDarkAdded() {
        Color color = resolveColor(darkAddedCache, scheme.getAddedColor(), darkAddedThemeCache, true);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getRemoved() {
        Color color = resolveColor(removedCache, scheme.getRemovedColor(), removedThemeCache, false);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getDarkRemoved() {
        Color color = resolveColor(darkRemovedCache, scheme.getRemovedColor(), darkRemovedThemeCache, true);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getFallbackColor() {
        // Uses an SWT system color, which is not added to allocatedColors and so is not disposed
        // here.
        Color color = display.getSystemColor(SWT.COLOR_GRAY);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getModified() {
        Color color = resolveColor(modifiedCache, scheme.getModifiedColor(), modifiedThemeCache, false);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getConflict() {
        Color color = resolveColor(conflictCache, scheme.getConflictBackground(), conflictThemeCache, false);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getDeleted() {
        Color color = resolveColor(deletedCache, scheme.getBackgroundReadOnly(), deletedThemeCache, false);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getIgnored() {
        Color color = resolveColor(ignoredCache, scheme.getForegroundWhitespace(), ignoredThemeCache, false);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    public Color getSelected() {
        Color color = resolveColor(selectedCache, scheme.getBackgroundGutter(), selectedThemeCache, false);
        if (color == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return color;
    }

    /**
     * Disposes every color this class created. Cached colors are unusable afterwards, because the
     * caches are not cleared.
     */
    public final void dispose() {
        for (Object colorObj : this.allocatedColors) {
            Color color = (Color) colorObj;
            color.dispose();
        }
        this.allocatedColors.clear();
    }

    /**
     * Recreates the color when nothing is cached or the scheme's RGB has changed. Earlier colors
     * stay in allocatedColors until dispose.
     */
    private Color resolveColor(ValueHolder cache, RgbColor rgb, ValueHolder themeCache, boolean dark) {
        if (cache == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (rgb == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (themeCache == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        boolean needsRecalc;
        // The light and dark variants each have their own theme cache, so one variant's
        // recalculation does not make the other see a match for its earlier RGB.
        if (cache.getValue() == null || !Equality.equal(themeCache.getValue(), rgb)) {
            needsRecalc = true;
        } else {
            needsRecalc = false;
        }
        if (needsRecalc) {
            Color color = rgb.toColor(display);
            this.allocatedColors.add(color);
            if (dark) {
                // The dark variant scales each channel by 0.8 and truncates, so 200 becomes 160
                // and 255 becomes 204. The undimmed base color is also kept for disposal.
                Color dimmed = new Color(color.getDevice(), (int) (color.getRed() * 0.8d), (int) (color.getGreen() * 0.8d), (int) (color.getBlue() * 0.8d));
                this.allocatedColors.add(dimmed);
                color = dimmed;
            }
            cache.setValue(color);
            themeCache.setValue(rgb);
        }
        return (Color) cache.getValue();
    }
}
