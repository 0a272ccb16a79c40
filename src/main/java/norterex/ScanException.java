package norterex;

import java.util.Set;

/**
 * Ends a scan early: the paths scanned before it stopped, and the paths that are to be scanned
 * again later, each a ScanPath relative to the scanned directory.
 */
public class ScanException extends Exception {
    private final Set before;
    private final Set after;

    /**
     * The sets are stored as given, so the thrower and the catcher share them.
     */
    public ScanException(String message, Set before, Set after) {
        super(message);
        this.before = before;
        this.after = after;
    }

    public Set getBefore() {
        return before;
    }

    public Set getAfter() {
        return after;
    }
}
