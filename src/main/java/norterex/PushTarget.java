package norterex;

/**
 * Immutable push destination: a branch name plus whether it is resolved as a full ref (tracked) or
 * as a plain branch name.
 */
public final class PushTarget {

    public static PushTarget untracked(String branchName) {
        // A full local branch name stands for the branch of that name.
        return new PushTarget(branchName.startsWith(NodeCacheView.HEADS) ? branchName.substring(NodeCacheView.HEADS.length()) : branchName, false);
    }

    public static PushTarget tracked(String branchName) {
        return new PushTarget(branchName, true);
    }

    private PushTarget(String name, boolean tracking) {
        this.name = name;
        this.tracking = tracking;
    }

    public boolean equals(Object other) {
        if(other != null && other.getClass() == getClass()) {
            PushTarget target = (PushTarget) other;
            // Equality compares name and tracking flag, while hashCode uses only the name, so two
            // targets differing only in tracking share a hash bucket but are not equal.
            return name.equals(target.getName())
                    && tracking == target.isTracking();
        }
        return false;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String getName() {
        return name;
    }

    public boolean isTracking() {
        return tracking;
    }

    private final String name;
    private final boolean tracking;

}
