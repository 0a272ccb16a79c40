package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Vertical overview strip: paints each item's row range scaled to the widget height, plus a
 * rectangle for the visible range, and reports clicks on painted rows.
 */
public final class ColorStrip extends Composite {

    final List listeners = new ArrayList();
    private int count;
    private int visibleStart;
    private int visibleEnd;
    private Iterable items;
    private ItemStyler colorProvider;
    private Object[] rowItems;

    public ColorStrip(Composite composite) {
        super(composite, SWT.NONE);
        ColorStripListener colorStripListener = new ColorStripListener(this);
        // One listener handles mouse down, move, enter, exit and paint events.
        addListener(SWT.MouseDown, colorStripListener);
        addListener(SWT.MouseEnter, colorStripListener);
        addListener(SWT.MouseExit, colorStripListener);
        addListener(SWT.MouseMove, colorStripListener);
        addListener(SWT.Paint, colorStripListener);
    }

    public void setModel(int i, Iterable iterable, ItemStyler itemStyler) {
        this.count = i;
        this.items = iterable;
        this.colorProvider = itemStyler;
        // Keeps the visible range inside the new row count; with count 0 both become at most -1.
        this.visibleStart = Math.min(this.visibleStart, i - 1);
        this.visibleEnd = Math.min(this.visibleEnd, i - 1);
        redraw();
    }

    public void setVisibleRange(int i, int i2) {
        if (this.visibleStart == i && this.visibleEnd == i2) {
            return;
        }
        this.visibleStart = i;
        this.visibleEnd = i2;
        redraw();
    }

    /**
     * Shows the given rows; count is the number of rows the items hold.
     */
    public void insertLines(int count, Iterable iterable, ItemStyler itemStyler) {
        setModel(count, iterable, itemStyler);
    }

    public void setRange(int start, int end) {
        setVisibleRange(start, end);
    }

    public void addSelectionListener(ColorStripSelectionListener listener) {
        if (listener == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        this.listeners.add(listener);
    }

    void updateCursor(int i) {
        // Shows the hand cursor only when a click here would hit an item.
        setCursor(findItemNear(i) == null ? null : getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    }

    @Nullable
    final Object findItemNear(int i) {
        Object item = itemAt(i);
        if (item != null) {
            return item;
        }
        // Search outwards up to 10 pixels for the nearest painted row.
        for (int i2 = 1; i2 <= 10; i2++) {
            Object below = itemAt(i + i2);
            if (below != null) {
                return below;
            }
            Object above = itemAt(i - i2);
            if (above != null) {
                return above;
            }
        }
        return null;
    }

    @Nullable
    private Object itemAt(int i) {
        if (this.rowItems == null || i < 0 || i >= this.rowItems.length) {
            return null;
        }
        return this.rowItems[i];
    }

    void paintStrip(Event event) {
        // Without a model nothing is painted and hit-testing is disabled by clearing rowItems.
        if (this.items == null || this.colorProvider == null) {
            this.items = null;
            this.colorProvider = null;
            this.rowItems = null;
            return;
        }
        Point size = getSize();
        int i = size.y - 1;
        // Pixels per row, e.g. 499 pixels for 1000 rows gives 0.499.
        double d = (double) i / this.count;
        this.rowItems = new Object[i];
        Color[] colorArr = new Color[i];
        Color[] colorArr2 = new Color[i];
        for (Object item : this.items) {
            Color color = this.colorProvider.getColor(item);
            if (color != null) {
                Color outlineColor = this.colorProvider.getOutlineColor(item);
                int start = this.colorProvider.getStart(item);
                int end = this.colorProvider.getEnd(item);
                int from = 0;
                int to = 0;
                // A zero-length item gets a 2-pixel mark centred on its row, kept inside the
                // strip.
                if (start == end) {
                    int row = Math.min(Math.max(1, (int) ((start * d) + 0.0d)), i - 1);
                    from = row - 1;
                    to = row + 1;
                } else {
                    int floor = (int) Math.floor(start * d);
                    int ceil = (int) Math.ceil(end * d);
                    from = Math.max(0, floor);
                    // Range items cover floor(start*d) to ceil(end*d), clipped to the strip.
                    to = Math.min(ceil, i);
                }
                for (int i2 = from; i2 < to; i2++) {
                    // The first item to claim a pixel row keeps it; later items never overwrite
                    // it.
                    if (colorArr[i2] == null) {
                        this.rowItems[i2] = item;
                        colorArr[i2] = color;
                        colorArr2[i2] = outlineColor;
                    }
                }
            }
        }
        int i3 = 0;
        // On Windows the colours are drawn one pixel lower.
        if (Platform.isWindows()) {
            i3 = 1;
        }
        for (int i4 = 0; i4 < i; i4++) {
            int i5 = i4 - i3;
            if (i5 >= 0 && i5 < colorArr.length && i5 < colorArr2.length && colorArr[i5] != null) {
                event.gc.setForeground(colorArr[i5]);
                event.gc.drawLine(1, i4, size.x - 3, i4);
                event.gc.setForeground(colorArr2[i5]);
                // The outline is drawn under a row only when the next row is uncoloured; otherwise
                // only its right edge point.
                if (hasNextColor(colorArr, i4)) {
                    event.gc.drawPoint(size.x - 2, i4 + 1);
                } else {
                    event.gc.drawLine(2, i4 + 1, size.x - 2, i4 + 1);
                }
            }
        }
        paintViewport(d, size, event.gc, event.display);
    }

    private void paintViewport(double d, Point point, GC gc, Display display) {
        // No viewport box for an empty range or a strip shorter than 5 pixels.
        if (this.visibleStart == this.visibleEnd || point.y < 5) {
            return;
        }
        int i = (int) (d * this.visibleStart);
        int i2 = (int) ((this.visibleEnd + 1) * d);
        int height = i2 - i;
        // Very small viewports are widened to 5 pixels around their centre and clamped inside the
        // strip.
        if (height < 5) {
            i = MathUtil.clamp(0, ((i + i2) / 2) - 2, point.y - 5);
            height = 5;
        }
        int top = Math.min(i, point.y - height);
        gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        gc.drawRectangle(0, top, point.x - 1, height);
    }

    private static boolean hasNextColor(@NotNull Color[] colorArr, int i) {
        if (colorArr == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        return i < colorArr.length - 1 && colorArr[i + 1] != null;
    }
}
