package norterex;

/**
 * A column provider for the modification column.
 */
final class ModificationColumn extends NamedProvider {

    /**
     * Creates a new <code>ModificationColumn</code> instance.
     */
    public ModificationColumn() {
        super("Modification");
    }

    /**
     * Compares the two nodes for their entry information.
     *
     * @param  a  the first node to compare
     * @param  b  the second node to compare
     * @param  ascending  the sort direction flag passed on to the comparison
     *
     * @return  the ordering of <code>a</code> in relation to <code>b</code>. Returns negative if
     *          a is less than b, positive if a is greater than b and 0 if the nodes are equal.
     */
    public int compare(ChangedFileRow a, ChangedFileRow b, boolean ascending) {
        if (a == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (b == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        // The sort order differs from the order of the text checks: unmodified, mode-modified,
        // modified, added, copied, renamed, deleted. For example, ADDED (3) sorts before DELETED
        // (6).
        int r = statusRank(a.getStatusKind());
        int s = statusRank(b.getStatusKind());
        int d = Equality.compare(r, s);

        // The direction flag is applied to the rank difference by the helper, so both directions
        // are handled in one place.
        return Equality.compare(d, ascending);
    }

    /**
     * Returns the text to appear in the status column.
     *
     * @param  node  the node whose status is to be returned
     *
     * @return  the status text
     */
    public String getStatusText(ChangedFileRow node) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        ChangeKind kind = node.getStatusKind();

        if (kind == ChangeKind.UNCHANGED) {
            return "Unmodified";
        }

        if (kind == ChangeKind.MODIFIED) {
            return "Modified";
        }

        if (kind == ChangeKind.ADDED) {
            return "Added";
        }

        if (kind == ChangeKind.DELETED) {
            return "Deleted";
        }

        if (kind == ChangeKind.RENAMED) {
            return "Renamed";
        }

        if (kind == ChangeKind.COPIED) {
            return "Copied";
        }

        if (kind == ChangeKind.MODE_MODIFIED) {
            return "Mode-modified";
        }

        // An unknown or null status kind is rejected instead of being shown as blank text.
        throw new CheckFailedException(String.valueOf(kind));
    }

    /**
     * Calculates a per-status rank.
     *
     * @param  kind  the status kind to calculate the ranking for
     *
     * @return  the rank of the status kind
     */
    private static int statusRank(ChangeKind kind) {
        if (kind == ChangeKind.UNCHANGED) {
            return 0;
        }

        if (kind == ChangeKind.MODE_MODIFIED) {
            return 1;
        }

        if (kind == ChangeKind.MODIFIED) {
            return 2;
        }

        if (kind == ChangeKind.ADDED) {
            return 3;
        }

        if (kind == ChangeKind.COPIED) {
            return 4;
        }

        if (kind == ChangeKind.RENAMED) {
            return 5;
        }

        if (kind == ChangeKind.DELETED) {
            return 6;
        }

        // The ranks run 0 to 6 with no gaps; a new status kind must get a rank here and also a
        // text in getStatusText.
        throw new CheckFailedException(String.valueOf(kind));
    }

    @Override
    public String getTextOrNull(Object node) {
        return getStatusText((ChangedFileRow)node);
    }

    public int compare(Object first, Object second, boolean ascending) {
        return compare((ChangedFileRow)first, (ChangedFileRow)second, ascending);
    }

}
