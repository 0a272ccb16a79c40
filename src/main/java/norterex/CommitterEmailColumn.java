package norterex;

/**
 * Shows the committer email; hidden by default in CommitColumnModel.
 */
class CommitterEmailColumn extends TextColumnBase {
    final CommitColumnModel owner;

    CommitterEmailColumn(CommitColumnModel owner, String title, ValueMapper lookup) {
        super(title, lookup);
        this.owner = owner;
    }

    @Override
    protected String textOf(CommitInfo commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return commit.getCommitterEmail();
    }
}
