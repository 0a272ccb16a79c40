package norterex;

/**
 * Anchor for one stash commit, labelled with a shortened form of its stash message.
 */
public final class StashRef implements Anchor {
    private final CommitId commit;
    private final String stashName;
    private final String shortName;

    StashRef(CommitId commit, String stashName) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (stashName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        this.commit    = commit;
        this.stashName = stashName;
        this.shortName = shorten(stashName);
    }

    public String getSortKey() {
        return stashName;
    }

    public String getLabel(boolean isRemote) {
        return shortName;
    }

    public String getUrl() {
        return "stash://" + commit.getName() + ":" + stashName;
    }

    public String toString() {
        return getUrl();
    }

    /**
     * Identity is the commit alone. Two StashRefs for the same commit are equal even if their
     * names differ.
     */
    public int hashCode() {
        return commit.hashCode();
    }

    public boolean equals(Object obj) {
        if ((obj == null) || (obj.getClass() != getClass())) {
            return false;
        }

        StashRef other = (StashRef) obj;
        return Equality.equal(commit, other.commit);
    }

    /**
     * Drops everything up to and including the first ": ", then abbreviates with a limit of 20 and
     * wraps the result in double quotes. "On main: tidy" is built from "tidy".
     */
    private String shorten(String message) {
        if (message == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        int colon = message.indexOf(": ");

        if (colon < 0) {
            return '"' + TextUtils.abbreviate(message, 20) + '"';
        } else {
            message = message.substring(colon + 2);
            return '"' + TextUtils.abbreviate(message, 20) + '"';
        }
    }
}
