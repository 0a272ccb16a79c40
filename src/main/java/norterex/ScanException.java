package norterex;

/**
 * Ends a scan early when the state of a path changed while it was scanned: the outcome seen before
 * and the one found after.
 */
public class ScanException extends Exception {
    private final ScanOutcome before;
    private final ScanOutcome after;

    public ScanException(String message, ScanOutcome before, ScanOutcome after) {
        super(message);
        this.before = before;
        this.after = after;
    }

    public ScanOutcome getBefore() {
        return before;
    }

    public ScanOutcome getAfter() {
        return after;
    }
}
