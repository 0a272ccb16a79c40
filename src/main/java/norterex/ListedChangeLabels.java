package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Message column, which shows each change's title.
 */
final class ListedChangeLabels extends ComparingProvider {
    private final ColorScheme colors;

    public ListedChangeLabels(@NotNull ColorScheme colors) {
        super(ColumnTitles.messageTitle());
        this.colors = colors;
    }

    public String getLabel(@NotNull ListedChange change) {
        return change.getTitle();
    }

    protected RgbColor getCellFormat(@NotNull ListedChange change) {
        return colors.format(change);
    }

    @Override
    protected RgbColor getForegroundKey(Object change) {
        return getCellFormat((ListedChange) change);
    }

    @Override
    public String getTextOrNull(Object change) {
        return getLabel((ListedChange) change);
    }
}
