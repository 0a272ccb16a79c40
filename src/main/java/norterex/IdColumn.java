package norterex;

class IdColumn extends TextColumnBase {
    final CommitColumnModel owner;

    IdColumn(CommitColumnModel owner, String title, ValueMapper lookup) {
        super(title, lookup);
        this.owner = owner;
    }

    @Override
    protected String textOf(CommitInfo commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The ID is rendered through CommitIds.format rather than shown raw.
        return CommitIds.format(commit.getId());
    }
}
