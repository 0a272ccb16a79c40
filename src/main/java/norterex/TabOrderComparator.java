package norterex;

import java.util.Comparator;

import org.eclipse.swt.widgets.Control;

/**
 * Tab order is row first, then column. Controls in the same cell compare equal, and the stable
 * sort keeps their earlier order.
 */
class TabOrderComparator implements Comparator {
    final ExplicitGridLayout layout;

    TabOrderComparator(ExplicitGridLayout layout) {
        this.layout = layout;
    }

    public int compareTabOrder(Control control1, Control control2) {
        final ExplicitGridData gridData1 = ExplicitGridLayout.getGridData(control1);
        final ExplicitGridData gridData2 = ExplicitGridLayout.getGridData(control2);

        final int rowOrder = Equality.compare(gridData1.getRow(), gridData2.getRow());
        if (rowOrder != 0) {
            return rowOrder;
        }

        return Equality.compare(gridData1.getColumn(), gridData2.getColumn());
    }

    public int compare(Object object1, Object object2) {
        return compareTabOrder((Control) object1, (Control) object2);
    }
}
