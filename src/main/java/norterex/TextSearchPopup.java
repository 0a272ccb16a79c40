package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Type-ahead search over the rows of a ColumnTable.
 */
public final class TextSearchPopup extends SearchPopup {
    private final ColumnTable host;
    private final ConfigurableMatcher matcher;

    public static void install(@NotNull ColumnTable host, @NotNull ConfigurableMatcher matcher, boolean withNext) {
        new TextSearchPopup(host, matcher, withNext);
    }

    private TextSearchPopup(@NotNull ColumnTable host, @NotNull ConfigurableMatcher matcher, boolean withNext) {
        super(host.getControl());

        this.host = host;
        this.matcher = matcher;
        host.addDismissListener(new PopupDismissListener(this));
        if (withNext) {
            // The next listener is added only when requested, and it moves on to the next match.
            host.addNextListener(new PopupNextListener(this));
        }
    }

    @Override
    protected int getCurrentIndex() {
        // With no selection, the search starts from row 0.
        return Math.max(this.host.getSelectedIndex(), 0);
    }

    @Override
    protected boolean selectMatch(@NotNull String query, int fromIndex, int direction) {
        StringMatcher pattern = this.matcher.compile(query);
        int size = this.host.getRowCount();
        // With zero rows the loop does not run, so there is no match.
        int index = wrapIndex(fromIndex + direction, size);

        // Tests each row at most once, wrapping around, beginning one step away from fromIndex.
        for (int i = 0; i < size; i++) {
            Object item = this.host.getRow(index);
            // Null rows are skipped.
            if (item != null && this.matcher.matches(pattern, item)) {
                this.host.select(item);
                return true;
            }

            index = wrapIndex(index + direction, size);
        }

        return false;
    }
}
