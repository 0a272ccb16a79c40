package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the differing hunks of two sequences: the common runs are found by the
 * divide-and-conquer search of Differ, and the ranges between them become the hunks.
 */
public final class DiffAlgorithm {
  private final Sequence sequence;
  private final LineComparator comparator;
  private final int limit;

  /**
   * The comparator compares lines within one side; it is kept for the slider that callers run on
   * the result, while the search itself compares across the sides.
   */
  public DiffAlgorithm(Sequence sequence, LineComparator comparator) {
    // Integer.MAX_VALUE leaves the search effort unbounded.
    this(sequence, comparator, Integer.MAX_VALUE);
  }

  /**
   * The limit bounds the search effort of each bisection, so very long inputs give a coarser but
   * quicker result.
   */
  public DiffAlgorithm(Sequence sequence, LineComparator comparator, int limit) {
    if (sequence == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (comparator == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.sequence = sequence;
    this.comparator = comparator;
    this.limit = limit;
  }

  public LineComparator getComparator() {
    return this.comparator;
  }

  /**
   * The hunks in order, as DiffBlocks with 0-based inclusive bounds; a side without lines in a
   * hunk has end = start - 1.
   */
  public List find() throws ProgressException {
    return diff();
  }

  public List diff() throws ProgressException {
    final List common = new ArrayList();
    int lengthA = this.sequence.getLengthA();
    int lengthB = this.sequence.getLengthB();
    // With either side empty no search runs, and the trailing step below turns all remaining lines
    // into one hunk.
    if (lengthA > 0 && lengthB > 0) {
      Differ differ = new Differ(this.sequence, new DiffListener() {
        public void onCommon(int startA, int endA, int startB, int endB) {
          common.add(new int[] {startA, endA, startB, endB});
        }
      }, this.limit);
      differ.compare();
    }

    List hunks = new ArrayList();
    int nextA = 0;
    int nextB = 0;
    // Runs are taken in the order Differ reports them, and the gap walk needs them to ascend on
    // both sides.
    for (Object o : common) {
      int[] run = (int[]) o;
      // A gap on either side before a run becomes a hunk. With next at 0 and 0 and a run starting
      // at A=2 and B=0, the result is DiffBlock(0, 1, 0, -1): two lines only on side A.
      if (run[0] > nextA || run[2] > nextB) {
        hunks.add(new DiffBlock(nextA, run[0] - 1, nextB, run[2] - 1));
      }
      nextA = run[1] + 1;
      nextB = run[3] + 1;
    }
    // Lines after the last run form the trailing hunk. With lengths 5 and 3 and a last run ending
    // at 2 and 2, this gives DiffBlock(3, 4, 3, 2).
    if (nextA < lengthA || nextB < lengthB) {
      hunks.add(new DiffBlock(nextA, lengthA - 1, nextB, lengthB - 1));
    }
    return hunks;
  }
}
