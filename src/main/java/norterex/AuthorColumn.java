package norterex;

class AuthorColumn extends TextColumnBase {
    /**
     * Back-reference to the owning model; text comes only from the commit.
     */
    final CommitColumnModel owner;

    AuthorColumn(CommitColumnModel owner, String title, ValueMapper lookup) {
        super(title, lookup);
        this.owner = owner;
    }

    @Override
    protected String textOf(CommitInfo commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return commit.getAuthor().getName();
    }
}
