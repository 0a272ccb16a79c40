package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Aligns diff blocks between two sequences. Gaps between blocks are split line by line into
 * mismatch blocks, and blocks are shifted where a neighbouring line differs.
 */
final class LineAligner {

    /**
     * Blocks must be in ascending order. The result keeps the given blocks and adds new blocks for
     * mismatched lines in the gaps between them and after the last one.
     */
    @NotNull
    public static List fillUnmatched(@NotNull final List blocks, @NotNull final TextSequence sequence, @NotNull final TextNormalizer normalizer) {

        int i = -1;
        int j = -1;
        final List result = new ArrayList();

        for (final DiffBlock block : (List<DiffBlock>) blocks) {

            final int i2 = block.getStart1();
            final int j2 = block.getStart2();

            if (i + 1 < i2) {

                // A gap on side A must come with a gap on side B; matchDiagonal also requires both
                // gaps to have equal length.
                Guard.require(j + 1 < j2);

                result.addAll(matchDiagonal(sequence, i + 1, i2 - 1, j + 1, j2 - 1, normalizer));

            }

            result.add(block);

            i = block.getEnd1();
            j = block.getEnd2();

        }

        // Trailing region after the last block up to the end of both sequences.
        if (i < sequence.getLengthA() - 1) {

            Guard.require(j < sequence.getLengthB() - 1);

            result.addAll(matchDiagonal(sequence, i + 1, sequence.getLengthA() - 1, j + 1, sequence.getLengthB() - 1, normalizer));

        }

        return result;

    }

    /**
     * Works on a copy, so the input list is never modified. A slide that throws DiffException
     * leaves its block where it was.
     */
    @NotNull
    public static List resolveBlocks(@NotNull final List blocks, @NotNull final TextSequence sequence, @NotNull final HunkSlider slider, @NotNull final TextNormalizer normalizer) throws ProgressException {

        final List result = HunkCopy.copyAll(blocks);

        for (int i = 0; i < result.size(); ++i) {

            final DiffBlock diffBlock = (DiffBlock) result.get(i);

            if (isMismatch(sequence, diffBlock.getStart1() - 1, diffBlock.getStart2() - 1, normalizer)) {

                try {

                    slider.shiftUp(result, i, false);

                } catch (final DiffException ignored) {
                }

            } else if (isMismatch(sequence, diffBlock.getEnd1() + 1, diffBlock.getEnd2() + 1, normalizer)) {

                try {

                    slider.shiftDown(result, i);

                } catch (final DiffException ignored) {
                }

            }

        }

        return result;
    }

    /**
     * Indices outside either sequence count as not mismatched, so blocks at the file edges are
     * never slid past them.
     */
    private static boolean isMismatch(@NotNull final TextSequence sequence, final int index1, final int index2, @NotNull final TextNormalizer normalizer) {

        return index1 >= 0 && index2 >= 0 && index1 < sequence.getLengthA() && index2 < sequence.getLengthB() && !normalizer.equivalent(sequence.getLineA(index1), sequence.getLineB(index2));

    }

    /**
     * Walks both ranges in lockstep and groups consecutive mismatched lines into blocks. Example:
     * A 3..6 and B 10..13 with mismatches at A 4..5 give the block (4, 5, 11, 12).
     */
    @NotNull
    private static List matchDiagonal(@NotNull final TextSequence sequence, final int leftA, final int rightA, final int leftB, final int rightB, @NotNull final TextNormalizer normalizer) {

        Guard.require(rightA - leftA == rightB - leftB);

        final List result = new ArrayList();

        int start = -1;
        int end = -1;

        for (int indexA = leftA, indexB = leftB; indexA <= rightA; ++indexA, ++indexB) {

            if (isMismatch(sequence, indexA, indexB, normalizer)) {

                if (start == -1) {

                    start = indexA;

                }

                end = indexA;

                // A mismatch on the last line falls through so the open block is flushed with it
                // included.
                if (indexA < rightA) {

                    continue;

                }

            }

            if (start != -1) {

                // Maps the block start back to side B by the same distance the loop has moved past
                // it.
                final int blockStart = indexB - (indexA - start);
                final int blockEnd = blockStart + end - start;

                if (start > end && blockStart > blockEnd) {

                    // skip empty blocks

                } else {

                    result.add(new DiffBlock(start, end, blockStart, blockEnd));

                }

                start = -1;

            }

        }

        return result;

    }

}
