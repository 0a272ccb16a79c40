package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits two flagged sequences into common and changed regions.
 */
public class DiffEngine {

    /**
     * Walks both sequences in parallel. Runs where both sequences are flagged
     * are passed to {@link DiffVisitor#onCommon}, runs where either sequence
     * is unflagged are passed to {@link DiffVisitor#onChanged}.
     *
     * @param seq1    first sequence
     * @param seq2    second sequence
     * @param visitor visitor for visiting sequence parts
     * @return a list of the non-null visitor results
     */
    public static List diff(boolean[] seq1, boolean[] seq2, DiffVisitor visitor) {
        // Null visitor results are dropped, so the list may be shorter than the number of regions.
        List out = new ArrayList();
        int start1 = 0;
        int start2 = 0;

        while (start1 < seq1.length || start2 < seq2.length) {

            int regionStart1 = start1;
            int regionStart2 = start2;

            // Consumes a run where both sequences are flagged at the same step.
            while (start1 < seq1.length && start2 < seq2.length && seq1[start1] && seq2[start2]) {
                start1++;
                start2++;
            }

            // A common run needs progress on both sides; the loop above always advances both
            // together.
            if (start1 > regionStart1 && start2 > regionStart2) {

                Object hunk = visitor.onCommon(regionStart1, start1 - 1, regionStart2, start2 - 1);
                if (hunk != null) {
                    out.add(hunk);
                }
            }

            regionStart1 = start1;
            regionStart2 = start2;

            // Each side skips its own unflagged entries independently, so a changed region may be
            // empty on one side.
            while ((start1 < seq1.length && !seq1[start1]) || (start2 < seq2.length && !seq2[start2])) {

                if (start1 < seq1.length && !seq1[start1]) {
                    start1++;
                }
                if (start2 < seq2.length && !seq2[start2]) {
                    start2++;
                }
            }

            if (start1 > regionStart1 || start2 > regionStart2) {

                // Ends are inclusive, so an empty side is reported with end = start - 1.
                Object hunk = visitor.onChanged(regionStart1, start1 - 1, regionStart2, start2 - 1);
                if (hunk != null) {
                    out.add(hunk);
                }
            }

            // After one pass either both sequences are exhausted or both sit on flagged entries,
            // so the outer loop always advances.
            Assertions.check(start1 >= seq1.length && start2 >= seq2.length || seq1[start1] && seq2[start2]);
        }

        return out;
    }

}
