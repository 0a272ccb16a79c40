package norterex;

import java.util.List;

/**
 * The hunk slider slides differing hunks up and down and merges
 * hunks that become adjacent.
 */
public class HunkSlider {

    /**
     * Merge all adjacent hunks within the hunk list.
     */
    public static void mergeAdjacent(List hunks) {
        // Hunks must be sorted and non-overlapping on both sides, as checked below.
        DiffBlock prev = null;

        for (int n = 0; n < hunks.size(); ) {
            DiffBlock hunk = (DiffBlock) hunks.get(n);

            if (prev == null) {
                n++;
                prev = hunk;
                continue;
            }

            Assertions.check(prev.getEnd1() < hunk.getStart1());
            Assertions.check(prev.getEnd2() < hunk.getStart2());

            // Merges only when the hunks touch on both sides; touching on one side alone keeps
            // them separate.
            if (prev.getEnd1() + 1 == hunk.getStart1()) {
                if (prev.getEnd2() + 1 == hunk.getStart2()) {

                    // The earlier block absorbs the later one; the list shrinks and n stays on the
                    // next candidate.
                    prev.setEnd1(hunk.getEnd1());
                    prev.setEnd2(hunk.getEnd2());

                    hunks.remove(n);

                    continue; // don't take next when we removed the hunk
                } else {
                    Assertions.check(prev.getEnd1() != hunk.getStart1() + 1);
                }
            } else {
                Assertions.check(prev.getEnd2() != hunk.getStart2() + 1);
            }

            // hunks were not adjacent, skip to next hunk and start merge again
            prev = hunk;
            // Advance only when nothing was removed.
            n++;
        }
    }


    /**
     * Sequences whose lengths bound sliding at the end.
     */
    private final Sequence sequence;

    /**
     * Comparator used by this slider.
     */
    private final LineComparator comparator;


    /**
     * Constructor.
     *
     * @param sequence   sequence used for comparing blobs during sliding
     * @param comparator comparator used for comparing lines
     */
    public HunkSlider(final Sequence sequence, final LineComparator comparator) {
        // Both are required; a null here fails immediately with InternalError.
        Assertions.checkNotNull(sequence);
        Assertions.checkNotNull(comparator);

        this.sequence = sequence;
        this.comparator = comparator;
    }

    /**
     * Merges adjacent hunks, then slides all hunks up aggressively
     * and afterwards down as far as possible.
     */
    public void slideAll(List hunks) throws ProgressException {
        // Empty input has nothing to merge or slide.
        if (hunks.isEmpty()) return;

        mergeAdjacent(hunks);

        // aggressive shiftUp only changes hunks that can be merged with their predecessor
        for (int i = 0; i < hunks.size(); ) {
            // i only advances when nothing changed, since a merge removes the hunk and shifts the
            // next one into i.
            if (!shiftUp(hunks, i, true)) i++;
        }

        for (int i = 0; i < hunks.size(); ) {
            // shiftDown returns true only on merge, which removes hunk i, so the same index is
            // retried.
            if (!shiftDown(hunks, i)) i++;
        }
    }

    /**
     * This method slides a hunk upwards as long as the lines before it
     * equal its last lines. If the hunk reaches the previous hunk, both
     * are merged. In aggressive mode a hunk which cannot be merged is
     * left unchanged.
     *
     * @param hunks      list of all hunks
     * @param startIndex index of the hunk which needs slide_up()-ing
     * @param aggressive only slide hunks which can be merged with the previous one
     * @return true if hunk at startIndex was slid up, else false
     */
    public boolean shiftUp(List hunks, int startIndex, boolean aggressive) throws ProgressException {
        // The first hunk has no predecessor to slide toward.
        if (startIndex == 0) return false; // cannot slide up

        DiffBlock prev = (DiffBlock) hunks.get(startIndex - 1);
        DiffBlock hunk = (DiffBlock) hunks.get(startIndex);

        final int prevEnd1 = prev.getEnd1();
        final int prevEnd2 = prev.getEnd2();
        int start1 = hunk.getStart1();
        int end1 = hunk.getEnd1();
        int start2 = hunk.getStart2();
        int end2 = hunk.getEnd2();

        Assertions.check(start1 > prevEnd1);
        Assertions.check(start2 > prevEnd2);
        Assertions.check(start1 <= end1 || start2 <= end2);

        // The gaps to the previous hunk must be equal on both sides, or sliding cannot land
        // adjacent on both at once.
        if ((start1 - prevEnd1) != (start2 - prevEnd2)) return false; // not mergeable lines, don't slide up

        // Each step moves the hunk up one line while the line above equals its last line; an empty
        // side always matches.
        while (start1 > prevEnd1 + 1 &&
                (start1 > end1 || comparator.equalsLeft(start1 - 1, end1)) &&
                (start2 > end2 || comparator.equalsRight(start2 - 1, end2))) {

            start1--;
            end1--;
            start2--;
            end2--;
        }

        final boolean merge;

        // The hunk only merges if it reached the line right after the previous hunk.
        if (start1 > prevEnd1 + 1) {
            merge = false;
        } else {
            merge = true;
        }

        if (!merge) { // the hunk did not reach the previous hunk

            if (aggressive) return false; // don't slide non-mergeable hunks in aggressive mode

            // slide the hunk to the uppest possible position (not aggressive mode)
            hunk.setStart1(start1);
            hunk.setEnd1(end1);
            hunk.setStart2(start2);
            hunk.setEnd2(end2);
        } else { // merge prev and hunk, since we reach the range of the above block

            // Grows prev by the hunk's length on each side, e.g. prev ending at 4 plus a 3-line
            // hunk ends at 7.
            prev.setEnd1(prev.getEnd1() + (end1 - start1 + 1));
            prev.setEnd2(prev.getEnd2() + (end2 - start2 + 1));

            hunks.remove(startIndex);
        }

        return true;
    }

    /**
     * This method slides a hunk downwards as long as the lines after it
     * equal its first lines. If the hunk reaches the next hunk, both are merged.
     *
     * @param hunks      list of all hunks
     * @param startIndex index of the hunk which needs slide_down()-ing
     * @return true if the hunk was merged into the next one, else false
     */
    public boolean shiftDown(List hunks, int startIndex) throws ProgressException {
        // The last hunk has no next block and is bounded by the sequence lengths instead.
        DiffBlock nextBlock = startIndex < hunks.size() - 1 ? (DiffBlock) hunks.get(startIndex + 1) : null;

        DiffBlock hunk = (DiffBlock) hunks.get(startIndex);

        // The next block's start is exclusive: the hunk may end at most one line before it.
        final int maxEnd1 = nextBlock != null ? nextBlock.getStart1() : sequence.getLengthA();
        final int maxEnd2 = nextBlock != null ? nextBlock.getStart2() : sequence.getLengthB();

        int start1 = hunk.getStart1();
        int end1 = hunk.getEnd1();
        int start2 = hunk.getStart2();
        int end2 = hunk.getEnd2();

        Assertions.check(end1 < maxEnd1);
        Assertions.check(end2 < maxEnd2);
        Assertions.check(start1 <= end1 || start2 <= end2);

        // Slides down while the line after equals the first line; an empty side always matches.
        while (end1 < maxEnd1 - 1 && end2 < maxEnd2 - 1 &&
                (start1 > end1 || comparator.equalsLeft(start1, end1 + 1)) &&
                (start2 > end2 || comparator.equalsRight(start2, end2 + 1))) {

            start1++;
            end1++;
            start2++;
            end2++;
        }

        // Merges only when both sides end right before the next block.
        final boolean merge = nextBlock != null && end1 == maxEnd1 - 1 && end2 == maxEnd2 - 1;

        if (merge) {
            // The next block grows backwards by the hunk's length on each side.
            nextBlock.setStart1(nextBlock.getStart1() - (end1 - start1 + 1));
            nextBlock.setStart2(nextBlock.getStart2() - (end2 - start2 + 1));

            hunks.remove(startIndex);
            return true;
        } else {
            hunk.setStart1(start1);
            hunk.setEnd1(end1);
            hunk.setStart2(start2);
            hunk.setEnd2(end2);
        }

        return false;
    }

}
