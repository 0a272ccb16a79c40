package norterex;

/**
 * What a scan of changed admin paths found: nothing yet (missing), no relevant change, a changed
 * admin file, or one that was added so that the repository must be read anew.
 */
public final class ScanResult {
    /**
     * Neither changed nor added, so callers must test isMissing first.
     */
    public static final ScanResult MISSING = new ScanResult(true, false, false);
    public static final ScanResult UNCHANGED = new ScanResult(false, false, false);
    public static final ScanResult CHANGED = new ScanResult(false, true, false);
    /**
     * An added admin file also counts as changed.
     */
    public static final ScanResult ADDED = new ScanResult(false, true, true);

    private final boolean missing;
    private final boolean changed;
    private final boolean added;

    private ScanResult(boolean missing, boolean changed, boolean added) {
        this.missing = missing;
        this.changed = changed;
        this.added = added;
    }

    /**
     * The result of a finished scan: a relevant path found with the given change kind counts as
     * added when the kind is ADDED, else as changed.
     */
    public static ScanResult of(boolean found, ChangeKind kind) {
        // Gives UNCHANGED, never MISSING; MISSING is only used directly as the constant.
        if (!found) {
            return UNCHANGED;
        }
        return kind == ChangeKind.ADDED ? ADDED : CHANGED;
    }

    public boolean isMissing() {
        return missing;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isAdded() {
        return added;
    }

    @Override
    public String toString() {
        // Tested in this order, so ADDED prints as added even though it is also changed.
        return missing ? "missing" : added ? "added" : changed ? "changed" : "unchanged";
    }
}
