package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Cell position, span, grab and fill flags for a control, plus its cached measured size.
 */
public final class ExplicitGridData {
    /**
     * Position and spans count cells: a control at row 0 with rowSpan 2 covers rows 0 and 1.
     */
    private final int row;
    private final int column;
    private final int rowSpan;
    private final int columnSpan;
    private final boolean grabHorizontal;
    private final boolean grabVertical;
    private final boolean fillHorizontal;
    private final boolean fillVertical;

    private Point cachedSize;

    /**
     * Arguments go horizontal grab and fill, then vertical grab and fill; swapping them silently
     * changes the layout.
     */
    public ExplicitGridData(int row, int column, int rowSpan, int columnSpan, boolean grabHorizontal, boolean fillHorizontal,
                     boolean grabVertical, boolean fillVertical) {
        // Row and column may be zero; spans must be at least 1. Because of this, the negative-span
        // branches in ExplicitGridLayout.placeControl never run.
        if (row < 0) {
            throw new IllegalArgumentException("row must be positive");
        }
        if (column < 0) {
            throw new IllegalArgumentException("column must be positive");
        }
        if (rowSpan < 1) {
            throw new IllegalArgumentException("height must be non-zero positive");
        }
        if (columnSpan < 1) {
            throw new IllegalArgumentException("width must be non-zero positive");
        }

        this.row = row;
        this.column = column;
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
        this.grabHorizontal = grabHorizontal;
        this.fillHorizontal = fillHorizontal;
        this.grabVertical = grabVertical;
        this.fillVertical = fillVertical;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public boolean getGrabHorizontal() {
        return grabHorizontal;
    }

    public boolean getGrabVertical() {
        return grabVertical;
    }

    public boolean getFillHorizontal() {
        return fillHorizontal;
    }

    public boolean getFillVertical() {
        return fillVertical;
    }

    /**
     * A non-null cached size is kept unless flushCache is set. A refresh always measures with
     * flushing.
     */
    public void cacheSize(Control control, boolean flushCache) {
        // Any non-null cached size is reused, so a size change goes unseen until flushCache is set
        // or clearCache runs.
        if (cachedSize != null && !flushCache) {
            return;
        }
        cachedSize = LayoutUtils.getSize(control, true);
    }

    /**
     * Only non-null after cacheSize has run; clearCache sets it back to null.
     */
    @NotNull
    public Point getCachedSize() {
        return cachedSize;
    }

    /**
     * The next cacheSize then measures anew, whatever its flushCache flag.
     */
    public void clearCache() {
        cachedSize = null;
    }
}
