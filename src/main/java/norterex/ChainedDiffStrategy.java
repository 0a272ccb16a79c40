package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * In DiffStrategyChain, compute is called only after canHandle returned true.
 */
interface ChainedDiffStrategy {

    /**
     * A false answer means compute is not called for this sequence.
     */
    boolean canHandle(@NotNull RangeSequence sequence);

    @NotNull
    List compute(@NotNull RangeSequence sequence) throws ProgressException;

}
