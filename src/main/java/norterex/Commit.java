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

    /**
     * The row of this commit in the laid-out list.
     */
    int getIndex();

    /**
     * The parent commits.
     */
    List getParents();

    /**
     * The graph node that this commit was created for.
     */
    Object getTreeNode();

    /**
     * The route that leaves an arrow in the column of this row, with the kind of the arrow, or
     * null when none does.
     */
    Pair pairAt(int column);

    /**
     * Stores the list row that wraps this commit; getRow gives it back.
     */
    void setData(CommitNode row);

    CommitNode getRow();
}
