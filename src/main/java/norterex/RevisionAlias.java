package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A revision given by a commit id alone, not by a ref. It resolves to its own id, and its name is
 * the id, so it can stand wherever git takes a revision string.
 */
public final class RevisionAlias implements Revision {
    @NotNull
    private final CommitId commitId;

    public RevisionAlias(@NotNull CommitId commitId) {
        // Checked at runtime as well, since the annotation alone does not stop a null argument.
        if (commitId == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.commitId = commitId;
    }

    @NotNull
    public CommitId getCommitId() {
        return commitId;
    }

    /**
     * The commit this revision stands for; an alias needs no lookup.
     */
    @NotNull
    public CommitId resolve() {
        return commitId;
    }

    /**
     * The full id, as git takes it for the source of a push or a checkout.
     */
    @NotNull
    public String getName() {
        return commitId.getValue();
    }

    /** A commit alias is never the boundary of a log walk. */
    public boolean isBoundary() {
        return false;
    }

    public String getId() {
        return commitId.getValue();
    }

    public String getLabel() {
        // Formatted for display; getName, getId and toString give the full value unchanged.
        return CommitIds.format(commitId);
    }

    /** The alias holds no date; that of the commit is read from the commit. */
    public Date getDate() {
        return null;
    }

    public String getSummary() {
        return "commit " + CommitIds.format(commitId);
    }

    @Override
    public boolean equals(Object o) {
        // Equal by commit id alone; another Revision type is never equal to an alias, even for the
        // same commit.
        return o instanceof RevisionAlias && commitId.equals(((RevisionAlias) o).commitId);
    }

    @Override
    public int hashCode() {
        // Uses only the commit id, matching equals.
        return commitId.hashCode();
    }

    @Override
    public String toString() {
        return commitId.getValue();
    }
}
