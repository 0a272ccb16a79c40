package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Tries SimilarityMyersDiff first, then PairAligner, and returns the result of the first one that accepts
 * the sequence.
 */
final class DiffStrategyChain {

    @NotNull
    private final List<ChainedDiffStrategy> strategies = new ArrayList<>();

    public DiffStrategyChain(final SimilarityPredicate similarity, final DiffCancellationCheck context) {

        strategies.add(new SimilarityMyersDiff(similarity, context));
        strategies.add(new PairAligner(similarity, context));

    }

    public List diff(final RangeSequence sequence) throws ProgressException {

        for (final ChainedDiffStrategy strategy : strategies) {

            if (strategy.canHandle(sequence)) {

                return strategy.compute(sequence);

            }

        }

        // Fallback: one unaligned span over the whole range. A side with zero lines gets end -1.
        return Collections.singletonList(new SequenceSpan(0, sequence.getCountA() - 1, 0, sequence.getCountB() - 1, false));

    }

}
