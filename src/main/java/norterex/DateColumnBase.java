package norterex;

import java.util.Date;

abstract class DateColumnBase extends DateFormatter {
    private final ValueMapper lookup;

    protected abstract Date dateOf(CommitInfo commitInfo);

    protected DateColumnBase(String title, SettingsProvider dateStyle, ValueMapper lookup) {
        super(title, dateStyle);
        if (title == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (dateStyle == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (lookup == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.lookup = lookup;
    }

    @Override
    protected final Date toDate(Object obj) {
        CommitInfo commit = (CommitInfo) this.lookup.map(obj);
        return commit != null ? dateOf(commit) : null;
    }
}
