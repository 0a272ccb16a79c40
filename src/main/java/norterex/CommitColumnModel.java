package norterex;

import java.util.HashMap;
import java.util.Map;

public final class CommitColumnModel {
    public static final String dateColumn = CommitColumns.dateTitle();
    public static final String svnRevColumn = CommitColumns.svnRevTitle();

    private final Map visibility;
    private final ColumnTable table;
    private final SettingsProvider dateStyle;
    private final String authorKey;
    final ValueMapper lookup;

    public CommitColumnModel(ColumnTable table, SettingsProvider dateStyle, String authorKey, ValueMapper lookup) {
        if (table == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (dateStyle == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (authorKey == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (lookup == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.table = table;
        this.dateStyle = dateStyle;
        this.authorKey = authorKey;
        this.lookup = lookup;
        // default visibility per column title
        this.visibility = new HashMap();
        this.visibility.put(dateColumn, true);
        this.visibility.put(CommitColumns.authorTitle(), true);
        // The message column is keyed by authorKey, so a caller passing a title equal to another
        // key overwrites that default.
        this.visibility.put(authorKey, true);
        this.visibility.put(CommitColumns.authorEmailTitle(), false);
        this.visibility.put(CommitColumns.commitDateTitle(), false);
        this.visibility.put(CommitColumns.committerTitle(), false);
        this.visibility.put(CommitColumns.committerEmailTitle(), false);
        this.visibility.put(CommitColumns.idTitle(), false);
        // Revision column shows by default, but it is only added when addDetailColumns is asked
        // for it.
        this.visibility.put(CommitColumns.svnRevTitle(), true);
    }

    public void addMainColumns(boolean showMessage) {
        addColumn(new AuthorDateColumn(this, dateColumn, dateStyle, lookup));
        addColumn(new AuthorColumn(this, CommitColumns.authorTitle(), lookup));
        if (showMessage) {
            // The message column takes authorKey as its title, so its visibility comes from the
            // authorKey entry above.
            addColumn(new MessageColumn(this, authorKey, lookup));
        }
    }

    public void addDetailColumns(boolean showSvnRev) {
        addColumn(new AuthorEmailColumn(this, CommitColumns.authorEmailTitle(), lookup));
        addColumn(new CommitDateColumn(this, CommitColumns.commitDateTitle(), dateStyle, lookup));
        addColumn(new CommitterColumn(this, CommitColumns.committerTitle(), lookup));
        addColumn(new CommitterEmailColumn(this, CommitColumns.committerEmailTitle(), lookup));
        addColumn(new IdColumn(this, CommitColumns.idTitle(), lookup));
        if (showSvnRev) {
            addColumn(new SvnRevColumn(this, svnRevColumn));
        }
    }

    private void addColumn(ColumnSpec column) {
        if (column == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Visibility is looked up by title; an unknown title yields null, which
        // Guard.requireNonNull is given instead of being unboxed.
        boolean visible = ((Boolean) Guard.requireNonNull(visibility.get(column.getTitle()))).booleanValue();
        table.setVisible(column, visible);
    }
}
