package norterex;

import java.util.List;

import org.eclipse.swt.graphics.GC;

/**
 * A laid-out item with children, lines and a size. layoutLineSimple takes the same arguments as
 * layoutLine except the ListRow.
 */
public interface Commit
{
    List getChildren();

    List getLines();

    int getWidth();

    int getHeight();

    Object getData();

    RowContext getElement();

    void setElement(RowContext _element);

    MergeOutput getLine(int index);

    int layoutLine(int position, boolean _flagged, GC gc, LayoutProvider provider, ListRow row, ImageCache settings);

    int layoutLineSimple(int position, boolean _flagged, GC gc, LayoutProvider provider, ImageCache settings);

    boolean isVisible(int position);
}
