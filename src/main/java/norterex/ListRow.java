package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Immutable snapshot of one cell's drawing state; constructor takes color before style, unlike
 * field order.
 */
public final class ListRow {
    public final int columnIndex;
    public final int rowIndex;
    public final boolean selected;
    public final boolean enabled;
    public final boolean expanded;
    public final boolean visible;
    public final GraphColorScheme style;
    public final Color color;
    public final PainterFactory decoration;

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
     * Active means both selected and enabled; a selected but disabled row is not active.
     */
    public boolean isActive() {
        return this.selected && this.enabled;
    }
}
