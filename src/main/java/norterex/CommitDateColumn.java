package norterex;

import java.util.Date;

/**
 * Uses the commit date rather than the author date; hidden by default.
 */
class CommitDateColumn extends DateColumnBase {
    final CommitColumnModel owner;

    CommitDateColumn(CommitColumnModel owner, String title, SettingsProvider dateStyle, ValueMapper lookup) {
        super(title, dateStyle, lookup);
        this.owner = owner;
    }

    @Override
    protected Date dateOf(CommitInfo commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return commit.getCommitDate();
    }
}
