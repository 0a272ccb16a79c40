package norterex;

import java.util.Collections;
import java.util.Set;

public class ImportConflictException extends Exception {
    private final ScanPaths result = new ScanPaths();
    private final Set conflicts;

    /**
     * The conflicts set is held by reference; the getter returns it as a read-only view.
     */
    public ImportConflictException(String message, Set entries, Set conflicts) {
        super(message);
        this.conflicts = conflicts;
        result.addEntries(entries);
    }

    public ScanPaths getResult() {
        return result;
    }

    public Set getConflicts() {
        return Collections.unmodifiableSet(conflicts);
    }
}
