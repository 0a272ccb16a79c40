package norterex;

import org.eclipse.jface.viewers.CellLabelProvider;

/**
 * Describes a table column: title, labels, visibility and sorting.
 */
public interface ColumnSpec {

    //#####
    // Public
    //#####

    void setSortOrder(ColumnTable table);

    CellLabelProvider getLabelProvider();

    String getTitle();

    boolean isSortable();

    boolean isVisible();

    ValueComparator getComparator();

    String getText(Object element);
}
