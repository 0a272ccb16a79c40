package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A way to diff the lines of a range: fitsLimit tells whether it takes the range, diff gives its
 * SequenceSpans. DiffStrategyChain reaches it as a ChainedDiffStrategy.
 */
interface RangeDiffStrategy extends ChainedDiffStrategy {

    boolean fitsLimit(RangeSequence range);

    List diff(RangeSequence range) throws ProgressException;

    /**
     * The chain calls canHandle and compute. These forward to fitsLimit and diff, so an
     * implementation supplies only those two.
     */
    @Override
    default boolean canHandle(@NotNull RangeSequence sequence) {
        return fitsLimit(sequence);
    }

    @Override
    @NotNull
    default List compute(@NotNull RangeSequence sequence) throws ProgressException {
        return diff(sequence);
    }
}
