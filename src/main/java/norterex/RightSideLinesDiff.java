package norterex;

public class RightSideLinesDiff extends DiscardMarker {
    public RightSideLinesDiff(DiffSequences2 sequences) {
        super(sequences);
    }

    /**
     * Discards are decided from the right-side line hashes only.
     */
    @Override
    protected int[] selectIds(DiffSequences2 sequences) {
        return sequences.getRightHashes();
    }
}
