package norterex;

import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

/**
 * Lets rows of a table be dragged out, as TreeDragSource does for trees: the drag source decides
 * which selections may go and with which transfer, and builds the transfer's data from the rows.
 */
public final class TableColumnConfigurator {

    private TableColumnConfigurator() {
    }

    public static void configure(@NotNull final ColumnTable table, int operations, @NotNull final DragSource dragSource) {
        final TransferSpec spec = dragSource.getTransferSpec();
        // The drag offers both the caller's operations and those the drag source accepts for
        // drops.
        final org.eclipse.swt.dnd.DragSource source = new org.eclipse.swt.dnd.DragSource(table.getViewControl(),
                operations | dragSource.getDropOperations());
        // Only the drag source's one transfer type is offered.
        source.setTransfer(new Transfer[] {spec.getTransfer()});
        source.addDragListener(new DragSourceAdapter() {
            @Override
            public void dragStart(DragSourceEvent event) {
                List rows = table.getSelectedNodes();
                // An empty selection, or one the drag source rejects, cancels the drag before it
                // starts.
                event.doit = !rows.isEmpty() && dragSource.isValidSelection(rows);
            }

            @Override
            public void dragSetData(DragSourceEvent event) {
                // The data is built from the selection when the drop asks for it, not from the one
                // at drag start.
                event.data = spec.getFilePaths(table.getSelectedNodes());
            }
        });
    }
}
