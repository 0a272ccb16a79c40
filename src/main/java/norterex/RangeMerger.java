package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Merges two sorted change lists against a common base into ordered chunks; a side only touched by
 * the other side's change is mapped through translation.
 */
final class RangeMerger
{
  public static List merge(List aLeftRanges, List aRightRanges)
  {
    List chunks = new ArrayList();

    RangeCursor leftCursor = new RangeCursor(aLeftRanges);
    RangeCursor rightCursor = new RangeCursor(aRightRanges);
    // Non-short-circuit or; both checks are plain reads, so the result matches ||.
    while (leftCursor.hasNext() | rightCursor.hasNext()) {
      int leftEnd = leftCursor.getEnd();
      int rightEnd = rightCursor.getEnd();

      // Right starts no later than left in base coordinates; if both start at the same point the
      // change overlaps and both sides are marked applied.
      if ((leftEnd >= rightEnd) && (rightCursor.hasNext()))
      {
        if ((rightEnd >= leftEnd) && (leftCursor.hasNext())) {
          int baseFirst = rightCursor.getEnd();
          // Overlap ends at the earlier of the two base ends; each cursor consumes up to there and
          // keeps any remainder.
          int baseLast = Math.min(rightCursor.getEndB(), leftCursor.getEndB());
          int leftFirst = leftCursor.getStart();
          int leftLast = leftCursor.consume(baseLast);

          int rightFirst = rightCursor.getStart();
          int rightLast = rightCursor.consume(baseLast);

          LineRange leftRange = new LineRange(leftFirst, leftLast);
          LineRange rightRange = new LineRange(rightFirst, rightLast);
          LineRange baseRange = new LineRange(baseFirst, baseLast);
          MergeChunk chunk = new MergeChunk(leftRange, rightRange, baseRange, true, true);
          chunks.add(chunk);
        } else {
          int baseFirst = rightCursor.getEnd();
          // Right-only chunk ends before left's next change starts, so left lines here are
          // unchanged and found by translation.
          int baseLast = Math.min(rightCursor.getEndB(), leftCursor.getEnd() - 1);

          int lineCount = baseLast - baseFirst + 1;
          int rightFirst = rightCursor.getStart();
          int rightLast = rightCursor.consume(baseLast);
          int leftFirst = leftCursor.translate(baseFirst);
          int leftLast = leftCursor.getLines(baseFirst, lineCount);
          LineRange leftRange = new LineRange(leftFirst, leftLast);
          LineRange rightRange = new LineRange(rightFirst, rightLast);
          LineRange baseRange = new LineRange(baseFirst, baseLast);
          MergeChunk chunk = new MergeChunk(leftRange, rightRange, baseRange, false, true);
          chunks.add(chunk);
        }
      } else {
        int baseFirst = leftCursor.getEnd();
        // Mirror case for a left-only chunk ending before right's next change.
        int baseLast = Math.min(leftCursor.getEndB(), rightCursor.getEnd() - 1);

        int lineCount = baseLast - baseFirst + 1;
        int leftFirst = leftCursor.getStart();
        int leftLast = leftCursor.consume(baseLast);
        int rightFirst = rightCursor.translate(baseFirst);
        int rightLast = rightCursor.getLines(baseFirst, lineCount);
        LineRange leftRange = new LineRange(leftFirst, leftLast);
        LineRange rightRange = new LineRange(rightFirst, rightLast);
        LineRange baseRange = new LineRange(baseFirst, baseLast);
        MergeChunk chunk = new MergeChunk(leftRange, rightRange, baseRange, true, false);
        chunks.add(chunk);
      }
    }

    MergeChunk previous = null;

    Iterator iterator = chunks.iterator();
    while (iterator.hasNext()) { MergeChunk chunk = (MergeChunk)iterator.next();

      // Chunks must not go backwards on any of the three axes; a failure means the input lists
      // were not sorted or overlapped.
      if (previous != null) {
        Guard.require(previous.getLeftRange().last <= chunk.getLeftRange().first);

        Guard.require(previous.getRightRange().last <= chunk.getRightRange().first);

        Guard.require(previous.getBaseRange().last <= chunk.getBaseRange().first);
      }

      previous = chunk;
    }

    return chunks;
  }
}
