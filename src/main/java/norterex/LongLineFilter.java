package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Refines diff spans with finer strategies unless too many lines exceed the length limit.
 */
public final class LongLineFilter {

    private static final int maximumLineLength;
    private static final int maximumLongLineCount;

    public static List refineBlocks(TextLineSource source, List blocks, Set set, SimilarityPredicate similarity, DiffCancellationCheck context)
            throws ProgressException {
        // When the long-line count exceeds the limit, the input list is returned unchanged.
        if (hasTooManyLongLines(source, blocks)) {
            return blocks;
        }

        DiffStrategyChain chain = new DiffStrategyChain(similarity, context);
        List result = new ArrayList();

        for (SequenceSpan span : (List<SequenceSpan>) blocks) {
            // Spans with an empty side, or contained in set, are copied as unaligned spans instead
            // of being refined.
            if (!isValidBlock(span) || set.contains(span)) {
                result.add(new SequenceSpan(span.getStartA(), span.getEndA(), span.getStartB(), span.getEndB(), false));
            } else {
                List refined = chain.diff(new RangeSequence(source, span));
                // The refined spans are relative to the span, so they are shifted back to absolute
                // line indices.
                shiftBlocks(refined, span.getStartA(), span.getStartB());
                result.addAll(refined);
            }
        }

        return mergeAdjacent(result);
    }

    private static void shiftBlocks(List list, int offsetA, int offsetB) {
        for (SequenceSpan span : (List<SequenceSpan>) list)
            span.shift(offsetA, offsetB);

    }

    /**
     * True only when both sides hold at least one line (end >= start).
     */
    private static boolean isValidBlock(SequenceSpan span) {
        return span.getEndA() - span.getStartA() >= 0 && span.getEndB() - span.getStartB() >= 0;
    }

    /**
     * Joins touching spans that share the same aligned flag. Example: (0..2, 0..1) and (3..4,
     * 2..5) become (0..4, 0..5).
     */
    private static List mergeAdjacent(List list) {
        List result = new ArrayList();
        SequenceSpan previous = null;

        for (SequenceSpan current : (List<SequenceSpan>) list) {
            if (previous == null) {
                previous = current;
                result.add(previous);
            } else if (previous.isAligned() != current.isAligned()) {
                previous = current;
                result.add(previous);
            } else if (previous.getEndA() + 1 == current.getStartA() && previous.getEndB() + 1 == current.getStartB()) {
                result.remove(result.size() - 1);
                previous = new SequenceSpan(previous.getStartA(), current.getEndA(), previous.getStartB(), current.getEndB(), current.isAligned());
                result.add(previous);
            } else {
                previous = current;
                result.add(previous);
            }
        }

        return result;
    }

    private static boolean hasTooManyLongLines(TextLineSource source, List list) {
        int count = 0;

        for (SequenceSpan span : (List<SequenceSpan>) list)
            count += countLongLines(new RangeSequence(source, span));

        // Strictly greater: exactly the limit still allows refinement.
        return count > maximumLongLineCount;
    }

    private static int countLongLines(RangeSequence sequence) {
        int count = 0;

        int index;
        for (index = 0; index < sequence.getCountA(); ++index) {
            // Only lines longer than the limit count, on both sides.
            if (sequence.lineA(index).length() > maximumLineLength) {
                ++count;
            }
        }

        for (index = 0; index < sequence.getCountB(); ++index) {
            if (sequence.lineB(index).length() > maximumLineLength) {
                ++count;
            }
        }

        return count;
    }

    static {
        // The camel-case property wins, with the dashed property as its fallback. Defaults are 512
        // characters and 10 lines, each clamped to 0..Integer.MAX_VALUE.
        maximumLineLength = SystemProperties.getIntProperty("compare.innerLine.maximumLineLength", 0, Integer.MAX_VALUE, SystemProperties.getIntProperty("compare.inner-line.maximum-line-length", 0, Integer.MAX_VALUE, 512));
        maximumLongLineCount = SystemProperties.getIntProperty("compare.innerLine.maximumLongLineCount", 0, Integer.MAX_VALUE, SystemProperties.getIntProperty("compare.inner-line.maximum-long-line-count", 0, Integer.MAX_VALUE, 10));
    }

}
