package norterex;

import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The spacing of dialogs and panels, measured in dialog units of the system font as the platform
 * guidelines do (a horizontal unit is a quarter of the average character width, a vertical unit
 * an eighth of the line height), so layouts grow with the font.
 */
public final class ThemeProvider {
    /**
     * Created once and kept; later changes of the system font are not measured again.
     */
    private static ThemeProvider instance;

    private final int charWidth;
    private final int charHeight;
    private final ThemeSpacing spacing;

    private ThemeProvider(int charWidth, int charHeight) {
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        // Arguments follow the ThemeSpacing constructor: top margin, bottom margin and row gap in
        // vertical units, then column gap, button spacing and header margin in horizontal units.
        this.spacing = new ThemeSpacing(vertical(7), vertical(7), vertical(4), horizontal(7), horizontal(4), horizontal(5));
    }

    /**
     * Measures the system font on first use; must first be called in the SWT thread.
     */
    @NotNull
    public static synchronized ThemeProvider getInstance() {
        if (instance == null) {
            Display display = Display.getDefault();
            // A temporary shell gives the GC something to draw on; both are disposed even when
            // measuring fails.
            Shell shell = new Shell(display);
            GC gc = new GC(shell);
            try {
                gc.setFont(display.getSystemFont());
                FontMetrics metrics = gc.getFontMetrics();
                // The average width is fractional and is rounded; the height is already whole.
                instance = new ThemeProvider((int)Math.round(metrics.getAverageCharacterWidth()), metrics.getHeight());
            }
            finally {
                gc.dispose();
                shell.dispose();
            }
        }
        return instance;
    }

    private int horizontal(int dlus) {
        // Rounds to the nearest pixel: with charWidth 7, horizontal(4) is (28 + 2) / 4 = 7 and
        // horizontal(2) is (14 + 2) / 4 = 4.
        return (charWidth * dlus + 2) / 4;
    }

    private int vertical(int dlus) {
        // Rounds to the nearest pixel: with charHeight 15, vertical(7) is (105 + 4) / 8 = 13.
        return (charHeight * dlus + 4) / 8;
    }

    @NotNull
    public ThemeSpacing getSpacing() {
        return spacing;
    }

    /**
     * Margin left of a popup's content.
     */
    public int getMargin() {
        return horizontal(2);
    }

    /**
     * Gap between a wizard's page and its button bar.
     */
    public int getGap() {
        return vertical(4);
    }

    /**
     * Gap between a dialog's content and the separator above its button bar.
     */
    public int getSeparator() {
        return vertical(7);
    }

    /**
     * Gap between a message page's content and its button bar.
     */
    public int getSpacer() {
        return vertical(7);
    }

    /**
     * Gap between two sections of a panel.
     */
    public int getSectionGap() {
        return vertical(10);
    }

    /**
     * Column gap between a label and its field.
     */
    public int leftSpacing() {
        return horizontal(4);
    }

    /**
     * Indentation of a dependent field below its option.
     */
    public int spacingWidth() {
        return horizontal(10);
    }

    /**
     * Row gap between two related fields.
     */
    public int rightSpacing() {
        return vertical(3);
    }

    /**
     * Row gap between two groups of fields.
     */
    public int columnSpacing() {
        return vertical(8);
    }

    /**
     * Row gap that is added only when the layout needs it.
     */
    public int stretchSpacing() {
        return vertical(4);
    }
}
