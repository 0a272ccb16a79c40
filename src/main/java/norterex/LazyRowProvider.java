package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Lazy content for a virtual table, holding a sorted copy of the input when a comparator is set.
 */
final class LazyRowProvider extends AbstractTableContentProvider implements ILazyContentProvider {
    private final TableViewer viewer;
    private List rows;

    public LazyRowProvider(TableViewer viewer) {
        super();
        this.viewer = viewer;
    }

    /**
     * Indexes outside the rows are ignored, since the table may ask before or after the input
     * changes.
     */
    public void updateElement(int index) {
        if (rows == null)
            return;
        if (index < 0 || index >= rows.size())
            return;
        viewer.replace(rows.get(index), index);
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Sorts a copy so the caller's list is left unchanged.
        if (newInput != null && comparator != null) {
            rows = new ArrayList((List) newInput);
            try {
                // Sort throws IllegalArgumentException when the comparator breaks its contract;
                // the rows then stay in input order.
                Collections.sort(rows, comparator);
            } catch (IllegalArgumentException e) {
                // keep the rows unsorted and log the failure
                ColumnTable.LOGGER.error("error sorting " + rows.size() + " rows by " + comparator.toString(), e);
            }
        } else {
            // Without a comparator the input list itself is used, not a copy.
            rows = (List) newInput;
        }
    }

    @Override
    public void reset() {
        // Sorts in place, which may reorder the caller's list when no copy was made.
        if (rows != null && comparator != null) {
            Collections.sort(rows, comparator);
        }
    }
}
