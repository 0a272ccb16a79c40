package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Installs a ExplicitGridLayout on a composite and offers shortcuts for adding
 * rows and columns and for placing controls into cells.
 */
public final class GridHelper
{

    /**
     * One fixed cell from each method family with the control at index 0 of both.
     */
    public static void layoutControl(@NotNull Control ctrl)
    {
        GridHelper mz = new GridHelper(ctrl.getParent());
        mz.leftColumnAlt();
        mz.leftColumn();
        mz.placeControl(ctrl, 0, 0);
    }

    /**
     * A labeled control is laid out with its label, as layoutWrapper does.
     */
    public static void layoutControl(@NotNull LabeledControl lc)
    {
        layoutWrapper(lc);
    }

    /**
     * The spacing Alt cell at index 1 keeps the label at Alt index 0 apart from the field, which
     * placeWrapper puts at Alt index 2.
     */
    public static void layoutWrapper(@NotNull LabeledControl lc)
    {
        GridHelper mz = new GridHelper(lc.getControl().getParent());
        mz.leftColumnAlt();
        mz.leftSpacingWide();
        mz.stretchColumnAlt();
        mz.leftColumn();
        mz.placeWrapper(lc, 0, 0);
    }

    /**
     * A file chooser: the label of its text field at Alt index 0, the field stretching at 2 and
     * the chooser's button at 4, as layoutWrapper and layoutPair place theirs.
     */
    public static void layoutWrapper(@NotNull FileChooserFieldBase chooser)
    {
        TextValueControl field = chooser.getValueControl();
        GridHelper mz = new GridHelper(chooser.getSecondaryControl().getParent());
        mz.leftColumnAlt();
        mz.leftSpacingWide();
        mz.stretchColumnAlt();
        mz.leftSpacingWide();
        mz.leftColumnAlt();
        mz.leftColumn();
        mz.placeControl(field.getControl(), 0, 0);
        mz.placeControl(field.getField(), 0, 2);
        mz.placeControl(chooser.getSecondaryControl(), 0, 4);
    }

    /**
     * Alt indexes: 0 model, 1 gap, 2 stretching filler, 3 gap, 4 button, so the button lands at
     * the far end.
     */
    public static void layoutPair(@NotNull ActionField af)
    {
        GridHelper mz = new GridHelper(af.getButton().getParent());
        mz.leftColumnAlt();
        mz.leftSpacingWide();
        mz.stretchColumnAlt();
        mz.leftSpacingWide();
        mz.leftColumnAlt();
        mz.leftColumn();
        mz.placeControl(af.getModel(), 0, 0);
        mz.placeControl(af.getButton(), 0, 4);
    }

    public static void layoutControlRight(@NotNull Control ctrl)
    {
        GridHelper mz = new GridHelper(ctrl.getParent());
        mz.stretchColumnAlt();
        mz.stretchColumn();
        mz.placeControl(ctrl, 0, 0);
    }

    /**
     * Alt index 0 is a spacing cell, so the control goes at Alt index 1, after it.
     */
    public static void layoutControlWide(Control ctrl)
    {
        GridHelper mz = new GridHelper(ctrl.getParent());
        mz.ifRequiredSpacing();
        mz.stretchColumnAlt();
        mz.stretchColumn();
        mz.placeControl(ctrl, 0, 1);
    }

    /**
     * The non-Alt methods add through addRow and the Alt methods through addColumn. Their indexes
     * go into placeControl's columnNumber and rowNumber respectively. For example, layoutPair adds
     * Alt cells 0 to 4 and puts the button at rowNumber 4.
     */
    private final ExplicitGridLayout layout;

    public GridHelper(@NotNull Composite parent)
    {
        this(parent, false);
    }

    /**
     * Must run on the SWT thread. setLayout replaces any layout the parent had, so a second helper
     * on the same composite discards the cells added by the first.
     */
    public GridHelper(@NotNull Composite parent, boolean makeColumnsEqualWidth)
    {
        Fonts.checkSwtThread();

        layout = new ExplicitGridLayout(parent, makeColumnsEqualWidth);
        parent.setLayout(layout);
    }

    public int getColumnsLeft()
    {
        // Index of the last cell added by addColumn, or -1 when none exist yet.
        return layout.getColumnCount() - 1;
    }

    public int getColumnsRight()
    {
        // Index of the last cell added by addRow, or -1 when none exist yet.
        return layout.getRowCount() - 1;
    }

    public int leftColumn()
    {
        return leftColumnAt(0);
    }

    public int leftColumnAt(int spacing)
    {
        return leftColumnAt(spacing, null);
    }

    /**
     * Adds a non-stretching cell through addRow and returns its index; a null group shares
     * nothing.
     */
    public int leftColumnAt(int spacing, SharedGroup group)
    {
        return rowCell(spacing, StretchMode.NO_STRETCH, group);
    }

    public int stretchColumn()
    {
        return stretchColumnAt(0);
    }

    public int stretchColumnAt(int spacing)
    {
        return stretchColumnAt(spacing, null);
    }

    /**
     * Same as leftColumnAt, but the cell takes extra space on resize.
     */
    public int stretchColumnAt(int spacing, SharedGroup group)
    {
        return rowCell(spacing, StretchMode.STRETCH_ON_RESIZE, group);
    }

    public int ifRequiredColumn()
    {
        return ifRequiredColumnAt(0);
    }

    public int ifRequiredColumnAt(int spacing)
    {
        return ifRequiredColumnAt(spacing, null);
    }

    private int ifRequiredColumnAt(int spacing, SharedGroup group)
    {
        return rowCell(spacing, StretchMode.STRETCH_IF_REQUIRED, group);
    }

    /**
     * Fixed cell whose spacing comes from the current theme, read at call time.
     */
    public int leftSpacingColumn()
    {
        return leftColumnAt(ThemeProvider.getInstance().leftSpacing());
    }

    public int leftSpacingColumnAlt()
    {
        return leftColumnAt(ThemeProvider.getInstance().spacingWidth());
    }

    public int leftColumnAlt()
    {
        return leftColumnAlt(0);
    }

    public int leftColumnAlt(int spacing)
    {
        return leftColumnAlt(spacing, null);
    }

    /**
     * Adds a non-stretching cell through addColumn and returns its index.
     */
    public int leftColumnAlt(int spacing, SharedGroup group)
    {
        return columnCell(spacing, StretchMode.NO_STRETCH, group);
    }

    public int stretchColumnAlt()
    {
        return stretchColumnAlt(0);
    }

    public int stretchColumnAlt(int spacing)
    {
        return stretchColumnAlt(spacing, null);
    }

    public int stretchColumnAlt(int spacing, SharedGroup group)
    {
        return columnCell(spacing, StretchMode.STRETCH_ON_RESIZE, group);
    }

    public int ifRequiredAltColumn()
    {
        return ifRequiredAltColumn(0);
    }

    public int ifRequiredAltColumn(int spacing)
    {
        return ifRequiredAltColumn(spacing, null);
    }

    public int ifRequiredAltColumn(int spacing, SharedGroup group)
    {
        return columnCell(spacing, StretchMode.STRETCH_IF_REQUIRED, group);
    }

    public int leftSpacingAlt()
    {
        return leftColumnAlt(ThemeProvider.getInstance().rightSpacing());
    }

    public int leftSpacingWide()
    {
        return leftColumnAlt(ThemeProvider.getInstance().columnSpacing());
    }

    public int ifRequiredSpacing()
    {
        return ifRequiredAltColumn(ThemeProvider.getInstance().stretchSpacing());
    }

    // Place control
    public void placeControl(@NotNull Control ctrl, int columnNumber, int rowNumber)
    {
        placeControl(ctrl, columnNumber, rowNumber, 1, 1, true, true, true, true);
    }

    public void placeControl(@NotNull Control ctrl, int columnNumber, int rowNumber, int horizontalSpan, int verticalSpan)
    {
        placeControl(ctrl, columnNumber, rowNumber, horizontalSpan, verticalSpan, true, true, true, true);
    }

    public void placeControl(
        @NotNull Control ctrl,
        int columnNumber,
        int rowNumber,
        boolean shouldGrabHorizontal,
        boolean shouldGrabVertical,
        boolean shouldFillHorizontal,
        boolean shouldFillVertical)
    {
        placeControl(
            ctrl,
            columnNumber,
            rowNumber,
            1,
            1,
            shouldGrabHorizontal,
            shouldGrabVertical,
            shouldFillHorizontal,
            shouldFillVertical);
    }

    /**
     * Every overload ends here, so each placement is checked for the SWT thread. The spans default
     * to 1 elsewhere.
     */
    public void placeControl(
        @NotNull Control ctrl,
        int columnNumber,
        int rowNumber,
        int horizontalSpan,
        int verticalSpan,
        boolean shouldGrabHorizontal,
        boolean shouldGrabVertical,
        boolean shouldFillHorizontal,
        boolean shouldFillVertical)
    {
        Fonts.checkSwtThread();

        layout.addControl(
            ctrl,
            new ExplicitGridData(
                columnNumber,
                rowNumber,
                horizontalSpan,
                verticalSpan,
                shouldGrabHorizontal,
                shouldGrabVertical,
                shouldFillHorizontal,
                shouldFillVertical));
    }

    /**
     * A labelled field is placed as placeWrapper places it: the label in the cell, the field two
     * cells further.
     */
    public void placeControl(@NotNull LabeledControl lc, int columnNumber, int rowNumber)
    {
        placeWrapper(lc, columnNumber, rowNumber);
    }

    public void placeWrapper(@NotNull LabeledControl lc, int columnNumber, int rowNumber)
    {
        placeWrapper(lc, columnNumber, rowNumber, 1, 1);
    }

    public void placeWrapper(
        @NotNull LabeledControl lc,
        int columnNumber,
        int rowNumber,
        int horizontalSpan,
        int verticalSpan)
    {
        // Whether the field fills vertically is decided by the LabeledControl itself.
        placeWrapperSpan(lc, columnNumber, rowNumber, horizontalSpan, verticalSpan, lc.isFillVertical());
    }

    /**
     * As placeWrapper, but the field fills its cell, so it grows with a stretching line.
     */
    public void placeWrapperFilled(@NotNull LabeledControl lc, int columnNumber, int rowNumber)
    {
        placeWrapperSpan(lc, columnNumber, rowNumber, 1, 1, true);
    }

    public void flush()
    {
        layout.sortTabList();
    }

    /**
     * Indexes come back in the order cells are added, so callers must add cells before placing
     * into them.
     */
    private int rowCell(int spacing, StretchMode stretchMode, SharedGroup sharedGroup)
    {
        Fonts.checkSwtThread();

        return layout.addRow(spacing, stretchMode, sharedGroup);
    }

    private int columnCell(int spacing, StretchMode stretchMode, SharedGroup sharedGroup)
    {
        Fonts.checkSwtThread();
        return layout.addColumn(spacing, stretchMode, sharedGroup);
    }

    // label in the first cell, field two cells further
    private void placeWrapperSpan(
        @NotNull LabeledControl lc,
        int columnNumber,
        int rowNumber,
        int horizontalSpan,
        int verticalSpan,
        boolean shouldFillVertical)
    {
        // The label neither grabs nor fills horizontally, so it keeps its preferred width.
        placeControl(lc.getControl(), columnNumber, rowNumber, 1, 1, false, true, false, true);
        ++rowNumber;
        ++rowNumber;
        // The field stretches horizontally only when it spans more than one cell.
        boolean horizGrab = horizontalSpan > 1;
        placeControl(
            lc.getField(),
            columnNumber,
            rowNumber,
            horizontalSpan,
            verticalSpan,
            horizGrab,
            true,
            horizGrab,
            shouldFillVertical);
    }
}
