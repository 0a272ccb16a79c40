package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes the delegate's lines as a row list; every index here is a line index of the delegate.
 */
public class ListDelegate implements HighlightContext, LineGroup, DiffTextModel {

    public ListDelegate(@NotNull AbstractTextView p_delegate) {
        super();

        delegate = p_delegate;
    }

    /**
     * Assumes each line's data is a ListRow; other data makes the cast throw.
     */
    public ListRow getItem(int p_index) {
        return (ListRow)delegate.getLineData(p_index);
    }

    public int size() {
        return delegate.getLineCount();
    }

    public ListRow getLineData(int p_index) {
        return getItem(p_index);
    }

    public int getLineCount() {
        return size();
    }

    public void setInlineMode(boolean p_inline) {
        setEnabled(p_inline);
    }

    public @NotNull String getName(int p_lineIndex) {
        return delegate.getLineText(p_lineIndex);
    }

    /**
     * The delegate's version serves as the modification stamp.
     */
    public long getModified() {
        return delegate.getVersion();
    }

    public void setEnabled(boolean p_enabled) {
        delegate.refreshAll(p_enabled);
    }

    public @NotNull String[] getNames() {
        int n = delegate.getLineCount();
        String[] names = new String[n];

        for (int i = 0; i < n; i++) {
            names[i] = delegate.getLineText(i);
        }

        return names;
    }

    /**
     * Line numbers of the rows in display order. A negative number fails the guard.
     */
    public @NotNull int[] getIndices() {
        int[] lines = new int[delegate.getLineCount()];

        for (int i = 0; i < lines.length; i++) {
            int line = ((ListRow)delegate.getLineData(i)).getLineNumber();
            Guard.require(line >= 0);
            lines[i] = line;
        }

        return lines;
    }

    private final AbstractTextView delegate;
}
