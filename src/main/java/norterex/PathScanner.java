package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the scanners that look at one changed path and decide whether it is relevant. A
 * subclass visits the path and either skips it, or marks it found; each scan ends with finish.
 * Until then the result is missing.
 */
public abstract class PathScanner {

    private boolean found;
    private boolean finished;
    private ChangeKind kind;

    /**
     * Visits the path of the given source with its change kind.
     */
    public void scan(@NotNull IndexSource source) {
        // Stored before visit, so the result can use it even when visit finishes at once.
        kind = source.getKind();
        visit(source.getPath(), source.getKind());
    }

    /**
     * Looks at one path; implementations call skip, or markFound and finish.
     */
    protected abstract void visit(VfsPath path, ChangeKind kind);

    /**
     * Ends the scan without a relevant change.
     */
    protected void skip() {
        // Clears a mark set earlier in the same visit, so a skipped scan never reports a change.
        found = false;
        finish();
    }

    /**
     * Does not end the scan; until finish is called the result stays MISSING.
     */
    protected void markFound() {
        found = true;
    }

    protected void finish() {
        finished = true;
    }

    /**
     * Missing while the scan has not finished; else changed or added when a relevant path was
     * found (added only when the scanned source was an addition), unchanged otherwise.
     */
    public @NotNull ScanResult getResult() {
        if (!finished) {
            return ScanResult.MISSING;
        }
        return ScanResult.of(found, kind);
    }
}
