package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Small filled triangle pointing right, drawn centered vertically in a cell.
 */
public final class TriangleIcon
    implements CellContent
{
    public static final CellContent INSTANCE = new TriangleIcon();

    private TriangleIcon() {
    }

    public void paint(int x, int y, int height, @NotNull Event event)
    {
        if (event == null)
        {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        final GC gc = event.gc;

        final Color prevBg = gc.getBackground();

        // In a selected row without selection colors, the foreground color is used so the triangle
        // stays visible.
        if (!StyledLabelProvider.useColorsIfSelected && (event.detail & SWT.SELECTED) != 0)
        {
            gc.setBackground(gc.getForeground());
        }
        else
        {
            gc.setBackground(event.display.getSystemColor(SWT.COLOR_DARK_GREEN));
        }

        final int prevAntialias = gc.getAntialias();
        gc.setAntialias(SWT.ON);
        final int size = 5;
        final int centerY = y + height / 2;
        // Points at (x, cy-5), (x+8, cy) and (x, cy+5), giving 8 by 10 pixels to match getWidth
        // and getHeight.
        int[] polygon = {x, centerY - size, x + (2 * size) - 2, centerY, x, centerY + size};
        gc.fillPolygon(polygon);
        // Antialias and background are restored so later drawing on the shared GC is unaffected.
        gc.setAntialias(prevAntialias);

        gc.setBackground(prevBg);
    }

    public int getWidth()
    {
        return 2 * 5 - 2;
    }

    public int getHeight()
    {
        return 2 * 5;
    }
}
