package norterex;

import java.util.Date;

class AuthorDateColumn extends DateColumnBase {
    /**
     * Kept for access to the model; the author date itself comes only from the commit.
     */
    final CommitColumnModel owner;

    AuthorDateColumn(CommitColumnModel owner, String title, SettingsProvider dateStyle, ValueMapper lookup) {
        super(title, dateStyle, lookup);
        this.owner = owner;
    }

    @Override
    protected Date dateOf(CommitInfo commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return commit.getAuthorDate();
    }
}
