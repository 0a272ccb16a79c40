package norterex;

import java.util.List;
import java.util.Set;

/**
 * Refines the hunks of a line diff into aligned spans, reading the lines of both sides from the
 * sequence that was diffed.
 */
final class MatchRefiner {
  private MatchRefiner() {
  }

  /**
   * Hunks contained in the excluded set are kept unaligned.
   */
  static List refine(final TextSequence sequence, List hunks, Set excluded, SimilarityPredicate similarity, DiffCancellationCheck canceler)
    throws ProgressException {
    // Left lines come from the sequence's A side, right lines from its B side.
    TextLineSource lines = new TextLineSource() {
      public String getLeftLine(int index) {
        return sequence.lineA(index);
      }

      public String getRightLine(int index) {
        return sequence.lineB(index);
      }
    };
    return LongLineFilter.refineBlocks(lines, hunks, excluded, similarity, canceler);
  }
}
