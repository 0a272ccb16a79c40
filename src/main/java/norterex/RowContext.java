package norterex;

import org.eclipse.swt.graphics.Font;

/**
 * Row data: a title, a label and its Commit layout.
 */
public interface RowContext
{
    String getTitle();

    String getLabel();

    Commit getLayout();

    /**
     * The laid-out graph item that the graph column measures and paints for this row.
     */
    Commit getCommit();

    /**
     * The row's own font, or null for a row that is drawn in italics.
     */
    Font getFont();

    /**
     * The text shown beside the graph.
     */
    String getText();
}
