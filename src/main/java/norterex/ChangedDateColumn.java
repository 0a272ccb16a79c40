package norterex;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Column showing the author date, followed by the committer date in gray when the two differ.
 */
final class ChangedDateColumn
    extends AbstractLabelRenderer
{
    public ChangedDateColumn(@NotNull SettingsProvider propertyView, @NotNull ColorMapper colorProvider)
    {
        super(CommitColumns.dateTitle());

        if (propertyView == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (colorProvider == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.colors = colorProvider;
        dateFormatter = propertyView.getPanel();
        final DateFormatProvider dateFormats = propertyView.getSettings();
        dateFormat = dateFormats.getDateFormat();
        timeFormat = dateFormats.getTimeFormat();
    }

    protected void renderCell(@NotNull BranchInfo element, @NotNull MessageBuilder mb)
    {
        if (element == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (mb == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        final CommitDetails commit = element.getCommit();
        final Date author = commit.getAuthorDate();
        final Date committer = commit.getCommitterDate();
        // Rows without an author date render empty.
        if (author == null) {
            return;
        }
        final RgbColor color = colors.getColor(element);
        if (color != null) {
            mb.setColor(color);
        }
        mb.append(dateFormatter.format(author, new ShortDateFormatter(this)));
        // If the commit was never amended or rebased the committer date matches and is omitted.
        if (Equality.equal(author, committer)) {
            return;
        }
        final String changedAt = dateFormatter.format(committer, new LongDateFormatter(this));
        // Gray is used only when no row color was set, so a row color also covers the suffix.
        if (color == null) {
            mb.setColor(RgbColor.GRAY);
        }
        mb.append(" (" + "changed at" + " " + changedAt + ")");
    }

    public final int compareRows(@NotNull BranchInfo element1, @NotNull BranchInfo element2, boolean sort)
    {
        if (element1 == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (element2 == null)
        {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        final Date d1 = element1.getCommit().getAuthorDate();
        final Date d2 = element2.getCommit().getAuthorDate();
        // Missing dates are ordered by the null-aware compare and don't follow the sort direction.
        if (d1 == null || d2 == null)
        {
            return Equality.compareNullable(d1, d2);
        }
        else
        {
            // Negated so later dates sort first in the default direction.
            return -Equality.reverseIf(Equality.compare(d1.getTime(), d2.getTime()), sort);
        }
    }

    @Override
    protected void render(Object element, MessageBuilder mb)
    {
        renderCell(element, mb);
    }

    protected void renderCell(Object element, MessageBuilder mb)
    {
        renderCell((BranchInfo)element, mb);
    }

    public int compareRows(Object element1, Object element2, boolean sort)
    {
        return compareRows((BranchInfo)element1, (BranchInfo)element2, sort);
    }

    public int compare(Object element1, Object element2, boolean sort)
    {
        return compareRows(element1, element2, sort);
    }

    final DateFormat dateFormat;
    final DateFormat timeFormat;

    private final ColorMapper colors;

    private final DateRenderer dateFormatter;
}
