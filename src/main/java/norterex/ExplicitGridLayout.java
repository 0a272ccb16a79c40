package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Grid layout over explicitly declared rows and columns. Controls must be added through
 * addControl, which sets their ExplicitGridData.
 */
public final class ExplicitGridLayout extends Layout {

    private final static SizeMeasure widthMeasure = new WidthMeasure();
    private final static SizeMeasure heightMeasure = new HeightMeasure();
    /**
     * Debug output is printed only when this static field points at this instance.
     */
    private static ExplicitGridLayout activeLayout;

    private final List columns = new ArrayList();
    private final List rows = new ArrayList();

    private final Composite composite;
    private final boolean skipHidden;

    public ExplicitGridLayout(@NotNull Composite composite, boolean skipHidden) {
        this.composite = composite;
        this.skipHidden = skipHidden;
    }

    /**
     * The width and height hints are not used. The result is always the minimum size from
     * computeTotalSize, whatever space is offered.
     */
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        if (isActiveLayout()) {
            System.out.println("computeSize");
        }
        // This uses the composite passed in by SWT, not the field.
        final Collection controls = getLayoutControls(composite);

        // cache control sizes
        cacheSizes(controls, flushCache);

        final Point size = computeTotalSize(controls);
        if (isActiveLayout()) {
            System.out.println(size);
        }
        return size;
    }

    protected void layout(Composite composite, boolean flushCache) {
        if (isActiveLayout()) {
            System.out.println("layout");
        }
        final Collection controls = getLayoutControls(composite);

        cacheSizes(controls, flushCache);

        // initialize cell positions based on current size in grid dimension
        Rectangle clientArea = composite.getClientArea();
        // The offset arrays have one more entry than there are lines; the last entry is the end of
        // the grid.
        int[] colStart = computeColumnWidths(clientArea.width, clientArea.x, controls);
        // Row heights are computed independently of column widths, so a control's width never
        // affects the height of its row.
        int[] rowStart = computeRowHeights(clientArea.height, clientArea.y, controls);

        for (Object aControls : controls) {
            Control control = (Control) aControls;
            placeControl(control, colStart, rowStart);
        }
    }

    /**
     * Drops the cached size of the given control.
     */
    protected boolean flushCache(Control control) {
        // Returning true tells SWT the cache was dropped here.
        getGridData(control).clearCache();
        return true;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public int getRowCount() {
        return rows.size();
    }

    public void addControl(@NotNull Control control, @NotNull ExplicitGridData layoutData) {
        // The control must be a child of this composite and have no layout data yet, so it is
        // added only once.
        Guard.require(control.getParent() == composite);
        Guard.require(control.getLayoutData() == null);

        // Lines have to be added before the controls that use them. Example: column 2 with span 2
        // needs at least 4 columns.
        if (layoutData.getColumn() + layoutData.getColumnSpan() > columns.size()) {
            throw new CheckFailedException("Not enough columns defined. Available: " + columns.size() +
                    ", required: " + (layoutData.getColumn() + layoutData.getColumnSpan()));
        }
        if (layoutData.getRow() + layoutData.getRowSpan() > rows.size()) {
            throw new CheckFailedException("Not enough rows defined. Available: " + rows.size() +
                    ", required: " + (layoutData.getRow() + layoutData.getRowSpan()));
        }
        // A spanning control does not count toward the size of a single line; distributeSpan
        // widens its lines instead.
        if (layoutData.getColumnSpan() == 1) {
            getColumn(layoutData.getColumn()).addComponent(control);
        }
        if (layoutData.getRowSpan() == 1) {
            getRow(layoutData.getRow()).addComponent(control);
        }
        control.setLayoutData(layoutData);
    }

    /**
     * Returns the index that ExplicitGridData uses to refer to this column. Indices follow the
     * order of addition.
     */
    public int addColumn(int size, @NotNull StretchMode stretchMode, SharedGroup group) {
        columns.add(new GridLine(size, stretchMode, group));
        return columns.size() - 1;
    }

    public int addRow(int size, StretchMode stretch, SharedGroup group) {
        if (stretch == null) {
            throw new NullPointerException("stretchValue must not be null");
        }
        rows.add(new GridLine(size, stretch, group));
        return rows.size() - 1;
    }

    public void sortTabList() {
        final Control[] tabList = composite.getTabList();
        // Sorting the returned array alone does not change the composite; setTabList applies the
        // new order.
        Arrays.sort(tabList, new TabOrderComparator(this));
        composite.setTabList(tabList);
    }

    private void cacheSizes(Collection controls, boolean flushCache) {
        for (Object aControls : controls) {
            Control control = (Control) aControls;
            getGridData(control).cacheSize(control, flushCache);
        }
    }

    private GridLine getColumn(int number) {
        return (GridLine) columns.get(number);
    }

    private GridLine getRow(int number) {
        return (GridLine) rows.get(number);
    }

    /**
     * Adds the space of the client area beyond the summed sizes to STRETCH_ON_RESIZE lines.
     */
    private void distributeExtra(int size, int[] sizes, List lines) {
        final int count = countExpanding(lines);
        // With no expanding line, the leftover space stays empty after the last line. Returning
        // here also avoids dividing by zero.
        if (count == 0) {
            return;
        }
        int currentSize = 0;
        int[] sizes1 = sizes;
        for (int size1 : sizes1) {
            currentSize += size1;
        }
        // Extra space is shared equally among STRETCH_ON_RESIZE lines. Example: 30 px over 4 lines
        // is 7 each, and the 2 px left over by truncation are lost.
        final double factor = (double) (size - currentSize) / count;
        int index = 0;
        for (Object line1 : lines) {
            GridLine line = (GridLine) line1;
            final boolean expand = line.getStretch() == StretchMode.STRETCH_ON_RESIZE;
            // The max keeps lines from shrinking when the space is smaller than the summed sizes.
            sizes[index] = Math.max(sizes[index] + (int) (factor * (expand ? 1 : 0)), sizes[index]);
            index++;
        }
    }

    /**
     * Returns one size per line, in the same order as lines.
     */
    private int[] computeSizes(List lines, SizeMeasure measure) {
        final int[] sizes = new int[lines.size()];
        int index = 0;
        for (Object line1 : lines) {
            GridLine line = (GridLine) line1;
            final int size = line.getSize();
            // A positive size is fixed for NO_STRETCH and a minimum otherwise. Size 0 or less
            // means the size is measured from the content alone.
            if (size > 0) {
                if (line.getStretch() == StretchMode.NO_STRETCH) {
                    sizes[index] = size;
                }
                else {
                    sizes[index] = Math.max(size, computeMaxSize(line, measure));
                }
            }
            else {
                sizes[index] = computeMaxSize(line, measure);
            }
            index++;
        }
        return sizes;
    }

    private int computeMaxSize(GridLine line, SizeMeasure measure) {
        int max = 0;
        for (Object component : line.getGroupComponents()) {
            Control control = (Control) component;
            // Hidden controls take no space when skipHidden is on, which also applies to members
            // of the shared group.
            if (skipHidden && !control.getVisible()) {
                continue;
            }
            // Makes sure a size is cached before it is measured; false keeps a size that is
            // already cached.
            getGridData(control).cacheSize(control, false);
            max = Math.max(measure.measure(control), max);
        }
        return max;
    }

    /**
     * Returns an offset in each column for its start.
     *
     * @param size     the total width
     * @param origin   the x of the client area
     * @param controls the components to layout
     * @return an int array with <code>columns+1</code> values (last is the end) computed from <code>size</code>
     */
    private int[] computeColumnWidths(int size, int origin, Collection controls) {
        // initialize as if on minimum/maximum size
        int[] sizes = computeSizes(columns, widthMeasure);

        // check column span
        for (Object aControls : controls) {
            Control control = (Control) aControls;
            ExplicitGridData gridData = getGridData(control);
            final int columnSpan = gridData.getColumnSpan();

            // check whether horizontal spans causing wider space needs
            if (columnSpan > 1) {
                // Spans are applied after the base sizes so that they only add what is missing.
                // Each span sees the sizes already widened by earlier controls, so the control
                // order can change the result.
                distributeSpan(control, widthMeasure, columns, gridData.getColumn(), columnSpan, sizes);
            }
        }

        // Extra space is distributed last, so it is whatever remains after content and span needs.
        distributeExtra(size, sizes, columns);

        return toOffsets(sizes, origin);
    }

    /**
     * Widens the lines under a spanning control. STRETCH_ON_RESIZE lines take the extra first,
     * STRETCH_IF_REQUIRED lines only when there are none, and NO_STRETCH lines never grow. Indices
     * stay in range because addControl checks that start + span fits. Example: 10 px over 3 lines
     * gives 3, 3 and 4.
     */
    private void distributeSpan(Control control, SizeMeasure measure, List lines, int start, int span, int[] sizes) {
        int grabbing = 0;
        int fittingToRequired = 0;
        int currentSize = 0;
        for (int index = start, c = 0; c < span; index++, c++) {
            final StretchMode type = ((GridLine) lines.get(index)).getStretch();
            if (type == StretchMode.STRETCH_ON_RESIZE) {
                grabbing++;
            }
            else if (type == StretchMode.STRETCH_IF_REQUIRED) {
                fittingToRequired++;
            }
            currentSize += sizes[index];
        }
        // Only the part of the control's size that its spanned lines do not already cover is added
        // to them.
        int extra = measure.measure(control) - currentSize;
        if (extra <= 0) {
            return;
        }

        // nothing to do if no spanned line can stretch
        if (grabbing == 0 && fittingToRequired == 0) {
            return;
        }

        // add grabbed/stretched size to sizes
        final int divisions = grabbing > 0 ? grabbing : fittingToRequired;
        int spreadEvenly = extra;
        int divCount = divisions;
        for (int index = start, c = 0; c < span; index++, c++) {
            final StretchMode type = ((GridLine) lines.get(index)).getStretch();
            // && binds tighter than ||: a line is skipped if it is NO_STRETCH, or if it is
            // STRETCH_IF_REQUIRED while a STRETCH_ON_RESIZE line is present.
            if (type == StretchMode.NO_STRETCH || type == StretchMode.STRETCH_IF_REQUIRED && grabbing > 0) {
                continue;
            }
            int shareSize = extra / divisions;
            spreadEvenly -= shareSize;
            divCount--;
            if (divCount == 0) {
                // The last receiving line also takes the remainder of the integer division, so the
                // full extra is used.
                shareSize += spreadEvenly;
            }
            sizes[index] += shareSize;
        }
    }

    private void placeControl(Control control, int[] colStartX, int[] rowStartY) {
        // initialize the cell
        ExplicitGridData gridData = getGridData(control);

        // compute position within client area
        final Point settingSize = getControlSize(control);
        int x = colStartX[gridData.getColumn()];
        int width = settingSize.x;
        int cellWidth;
        // A negative span means a fixed width of -span pixels inside a single column. Example:
        // span -50 gives width 50 in the cell of that column.
        if (gridData.getColumnSpan() < 0) {
            width = -gridData.getColumnSpan();
            cellWidth = colStartX[gridData.getColumn() + 1] - x;
        }
        else {
            // Offsets have one entry more than there are columns, so the end of the last spanned
            // column exists.
            cellWidth = colStartX[gridData.getColumn() + gridData.getColumnSpan()] - x;
        }
        int y = rowStartY[gridData.getRow()];
        int height = settingSize.y;
        int cellHeight;
        if (gridData.getRowSpan() < 0) {
            height = -gridData.getRowSpan();
            cellHeight = rowStartY[gridData.getRow() + 1] - y;
        }
        else {
            cellHeight = rowStartY[gridData.getRow() + gridData.getRowSpan()] - y;
        }

        // compensate for inner padding if 'inner position' is required
        final Point inset = LayoutUtils.getInset(control);
        if (inset != null) {
            cellWidth += 2 * inset.x;
            cellHeight += 2 * inset.y;
            width += 2 * inset.x;
            height += 2 * inset.y;
            x -= inset.x;
            y -= inset.y;
        }
        LayoutUtils.align(
                control, width, height,
                x, y,
                cellWidth, cellHeight,
                gridData.getFillHorizontal(), gridData.getFillVertical(),
                gridData.getGrabHorizontal(), gridData.getGrabVertical());
    }

    /**
     * With skipHidden the result is a new list. Otherwise it is a fixed-size view of the children
     * array.
     */
    private Collection getLayoutControls(Composite composite) {
        if (skipHidden) {
            Collection collection = new ArrayList();
            for (Object aComposite : composite.getChildren()) {
                Control control = (Control) aComposite;
                if (control.getVisible()) {
                    collection.add(control);
                }
            }
            return collection;
        }
        // Without skipHidden every child is laid out, including hidden ones.
        return Arrays.asList(composite.getChildren());
    }

    private int[] computeRowHeights(int size, int origin, Collection controls) {
        // initialize as if on minimum/maximum size
        int[] sizes = computeSizes(rows, heightMeasure);

        // check row span
        for (Object aControls : controls) {
            Control control = (Control) aControls;
            ExplicitGridData gridData = getGridData(control);
            int rowSpan = gridData.getRowSpan();
            if (rowSpan > 1) {
                distributeSpan(control, heightMeasure, rows, gridData.getRow(), rowSpan, sizes);
            }
        }

        distributeExtra(size, sizes, rows);

        return toOffsets(sizes, origin);
    }

    /**
     * Minimum grid size: content sizes plus span needs, with no extra distributed.
     */
    private Point computeTotalSize(Collection controls) {
        // compute using default dimensions
        final int[] colWidths = computeSizes(columns, widthMeasure);
        final int[] rowHeights = computeSizes(rows, heightMeasure);

        // Spans are applied on both axes in one pass, just as layout does separately per axis.
        for (Object aControls : controls) {
            Control control = (Control) aControls;
            ExplicitGridData gridData = getGridData(control);

            // check whether horizontal spans causing wider space needs
            int colSpan = gridData.getColumnSpan();
            if (colSpan > 1) {
                int column = gridData.getColumn();
                distributeSpan(control, widthMeasure, columns, column, colSpan, colWidths);
            }
            int rowSpan = gridData.getRowSpan();
            if (rowSpan > 1) {
                int row = gridData.getRow();
                distributeSpan(control, heightMeasure, rows, row, rowSpan, rowHeights);
            }
        }

        // The sums hold only line sizes; the client area origin is not included.
        return new Point(sum(colWidths), sum(rowHeights));
    }

    private boolean isActiveLayout() {
        return activeLayout == this;
    }

    /**
     * An explicit preferred size wins over the measured one. The inset is removed on both sides,
     * clamped at 0.
     */
    static Point getControlSize(Control control) {
        // Null means no explicit preferred size is set, so the cached measured size is used.
        Point size = LayoutUtils.getPreferredSize(control);
        if (size == null) {
            size = getGridData(control).getCachedSize();
        }
        // reduce by any inset
        final Point inset = LayoutUtils.getInset(control);
        if (inset != null) {
            // Example: width 10 with inset 6 gives max(10 - 12, 0) = 0.
            size = new Point(Math.max(size.x - (2 * inset.x), 0), Math.max(size.y - (2 * inset.y), 0));
        }
        return size;
    }

    @NotNull
    static ExplicitGridData getGridData(Control control) {
        return (ExplicitGridData) control.getLayoutData();
    }

    private static int countExpanding(List lines) {
        int count = 0;
        for (Object line1 : lines) {
            GridLine line = (GridLine) line1;
            final boolean expand = line.getStretch() == StretchMode.STRETCH_ON_RESIZE;
            if (expand) {
                count++;
            }
        }
        return count;
    }

    /**
     * Example: sizes {30, 50} with lead 5 give {5, 35, 85}.
     */
    private static int[] toOffsets(int[] sizes, int lead) {
        final int[] offsets = new int[sizes.length + 1];
        offsets[0] = lead;
        for (int i = 1; i < offsets.length; i++) {
            offsets[i] = offsets[i - 1] + sizes[i - 1];
        }
        return offsets;
    }

    private static int sum(int[] sizes) {
        int sum = 0;
        int[] sizes1 = sizes;
        for (int size : sizes1) {
            sum += size;
        }
        return sum;
    }
}
