package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One line of a rev map file: an svn revision and the commit it was fetched into, for example
 * "1234 0123abcd...".
 */
public final class RevMapEntry {
    private final long revision;
    @NotNull
    private final ObjectKey commit;

    public RevMapEntry(long revision, @NotNull ObjectKey commit) {
        this.revision = revision;
        this.commit = commit;
    }

    public long getRevision() {
        return revision;
    }

    @NotNull
    public ObjectKey getCommit() {
        return commit;
    }

    @Override
    public String toString() {
        // The revision, one space, then the commit's string form, in the layout of a rev map line.
        return revision + " " + commit;
    }
}
