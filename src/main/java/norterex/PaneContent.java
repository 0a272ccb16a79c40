package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The text of one merge pane as the merge reads it: its lines, the symbol id of each line (equal
 * lines share an id), and a stamp that changes with every change of the text. As a ListDelegate
 * it gives the merge the rows of the pane.
 */
public final class PaneContent extends ListDelegate implements LineModel {
    private final MergePane pane;

    public PaneContent(@NotNull MergePane pane) {
        super(pane);
        this.pane = pane;
    }

    public long getStamp() {
        // The pane's version serves as the stamp; equal stamps mean the text did not change
        // between reads.
        return pane.getVersion();
    }

    public int getLineCount() {
        return pane.getLineCount();
    }

    public String getLine(int index) {
        return pane.getLineText(index);
    }

    @NotNull
    public String[] getLines() {
        // The count is read once, so the array is a snapshot of the lines at this moment.
        String[] lines = new String[getLineCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = getLine(i);
        }
        return lines;
    }

    /**
     * The ids that the pane's remapper gave its rows.
     */
    @NotNull
    public int[] getLineIds() {
        int[] ids = new int[getLineCount()];
        for (int i = 0; i < ids.length; i++) {
            // Every row's data must be a ListRow; any other type throws ClassCastException.
            ids[i] = ((ListRow) pane.getLineData(i)).getId();
        }
        return ids;
    }
}
