package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * Immutable snapshot of one cell's drawing state; constructor takes color before style, unlike
 * field order.
 */
public class ListRow {
    public final int columnIndex;
    public final int rowIndex;
    public final boolean selected;
    public final boolean enabled;
    public final boolean expanded;
    public final boolean visible;
    public final GraphColorScheme style;
    public final Color color;
    public final PainterFactory decoration;

    /**
     * A row of a text view: the item it shows, its line number in the source text, the id its
     * remapper gave it and the inline segments that are marked on it. These alone may change.
     */
    private Object item;
    private int lineNumber = -1;
    private int id;
    private List segments;

    public ListRow(int columnIndex, int rowIndex, boolean selected, boolean enabled, boolean expanded, boolean visible,
            Color color, GraphColorScheme style, PainterFactory decoration) {
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
        this.selected = selected;
        this.enabled = enabled;
        this.expanded = expanded;
        this.visible = visible;
        this.style = style;
        this.color = color;
        this.decoration = decoration;
    }

    /**
     * A row of a text view showing the item at the given line of its source text.
     */
    public ListRow(Object item, int lineNumber) {
        this(0, lineNumber, false, true, false, true, null, null, null);
        this.item = item;
        this.lineNumber = lineNumber;
    }

    /**
     * A row of a text view showing the item, at no particular line of a source text yet.
     */
    public ListRow(Object item) {
        this(item, -1);
    }

    public Object getItem() {
        return this.item;
    }

    /**
     * The line in the source text, or -1 for a row that stands for no line there.
     */
    public int getLineNumber() {
        return this.lineNumber;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Inline segments, in-line offsets with the end exclusive; null when the row has none.
     */
    public List getSegments() {
        return this.segments;
    }

    public void setSegments(List segments) {
        this.segments = segments;
    }

    /**
     * Whether a zero-row change just before this row's item may be taken instead of it: only on
     * the first row that shows the item.
     */
    public boolean canSelectPrevious(NavigablePanel panel, int line) {
        if (line == 0) {
            return true;
        }
        ListRow above = (ListRow) panel.getLineData(line - 1);
        return above == null || above.getItem() != this.item;
    }

    /**
     * Whether a zero-row change just after this row's item may be taken instead of it: only on the
     * last row that shows the item.
     */
    public boolean canSelectNext(NavigablePanel panel, int line) {
        if (line >= panel.getLineCount() - 1) {
            return true;
        }
        ListRow below = (ListRow) panel.getLineData(line + 1);
        return below == null || below.getItem() != this.item;
    }

    /**
     * Active means both selected and enabled; a selected but disabled row is not active.
     */
    public boolean isActive() {
        return this.selected && this.enabled;
    }
}
