package norterex;

/**
 * How far the scan of a path reaches, as the scanners of a working tree exchange it; the four
 * steps stand in the order of the Depth levels: the path alone, its files, its direct children,
 * everything below it.
 */
public enum ScanOutcome {
    SUCCESS,
    ABORTED,
    FAILED,
    PENDING;

    /**
     * The step of the given depth level; null for no depth.
     */
    public static ScanOutcome of(Depth depth) {
        if (depth == null) {
            return null;
        }
        // A depth missing from Depth.ALL gives -1 and is clamped to the first step.
        int index = Depth.ALL.indexOf(depth);
        // A depth past the last step maps to the last step.
        return values()[Math.max(0, Math.min(index, values().length - 1))];
    }

    /**
     * The Depth level of this step.
     */
    public Depth toDepth() {
        // Relies on declaration order; reordering the constants changes the mapping to depths.
        return (Depth) Depth.ALL.get(ordinal());
    }
}
