package norterex;

/**
 * Registered under authorKey rather than a fixed title, so its visibility follows that key.
 */
class MessageColumn extends TextColumnBase {
    final CommitColumnModel owner;

    MessageColumn(CommitColumnModel owner, String title, ValueMapper lookup) {
        super(title, lookup);
        this.owner = owner;
    }

    @Override
    protected String textOf(CommitInfo commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return commit.getMessage();
    }
}
