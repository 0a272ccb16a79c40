package norterex;

public class RightSideLinesDiff extends DiscardMarker {
    public RightSideLinesDiff(IdSequencePair sequences) {
        super(sequences);
    }

    /**
     * Discards are decided from the right-side line hashes only.
     */
    @Override
    protected int[] selectIds(IdSequencePair sequences) {
        return sequences.getRightHashes();
    }
}
