package norterex;

import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

/**
 * Lets rows of a table be dragged, as TreeDragSource does for trees: the drag source decides what
 * is dragged, and the rows travel as a string array.
 */
public final class TableColumnConfigurator {

    private TableColumnConfigurator() {
    }

    public static void configure(@NotNull ColumnTable table, int operations, @NotNull DragSource dragSource) {
        final org.eclipse.swt.dnd.DragSource source = new org.eclipse.swt.dnd.DragSource(table.getViewControl(), operations);
        source.setTransfer(new Transfer[] {StringArrayTransfer.getInstance()});
        source.addDragListener((DragSourceListener) dragSource);
    }
}
