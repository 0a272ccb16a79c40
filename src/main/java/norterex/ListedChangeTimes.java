package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Revision column, which shows each change's commit timestamp.
 */
final class ListedChangeTimes extends NumericLabelProvider {
    private final ColorScheme colors;

    public ListedChangeTimes(@NotNull ColorScheme colors) {
        super(ColumnTitles.revisionTitle());
        this.colors = colors;
    }

    protected long getCommitTime(ListedChange change) {
        return change.getCommit().getTimestamp();
    }

    protected RgbColor getRowFormat(@NotNull ListedChange change) {
        return colors.format(change);
    }

    @Override
    protected long toLong(Object change) {
        return getCommitTime((ListedChange) change);
    }

    @Override
    protected RgbColor getForegroundKey(Object change) {
        return getRowFormat((ListedChange) change);
    }
}
