package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a list of spans, holding the current one and the previous span's end, to map base lines to
 * side lines.
 */
final class RangeCursor
{
  private final List ranges;
  private int start = -1;
  private int startB = -1;
  private int end = -1;
  private int endB = -1;
  private int prevEnd;
  private int prevEndB;

  public RangeCursor(List aRanges) {
    // Works on a copy; advance removes entries from it.
    this.ranges = new ArrayList(aRanges);

    advance();
  }

  public boolean hasNext() {
    // Integer.MAX_VALUE in end marks the cursor as exhausted.
    return this.end < Integer.MAX_VALUE;
  }

  public int getStart() {
    return this.start;
  }

  public int getEnd() {
    return this.end;
  }

  public int getEndB() {
    return this.endB;
  }

  /**
   * Takes the current span up to base line aEndB and returns the last side line used; a remainder
   * is kept as a shortened current span, otherwise the next span loads.
   */
  public int consume(int aEndB)
  {
    Guard.require(aEndB <= this.endB);
    Guard.require(aEndB - this.end + 1 >= 0);

    int consumedCount = this.startB - this.start + 1 - (this.endB - aEndB);

    // If nothing is consumed, last is start - 1, an empty range ending before start.
    int last = Math.max(this.start + consumedCount - 1, this.start - 1);

    if (this.endB >= aEndB + 1) {
      this.start = (last + 1);
      this.end = (aEndB + 1);
    } else {
      advance();
    }
    return last;
  }

  /**
   * Maps a base line before the current span back to a side line from the gap's offset; after
   * exhaustion the offset is taken from the previous span's end.
   */
  public int translate(int aLine)
  {
    Guard.require(aLine <= this.end);
    Guard.require(aLine > this.prevEndB);

    if ((this.start != Integer.MAX_VALUE) && (this.end != Integer.MAX_VALUE))
    {
      return Math.max(this.prevEnd + 1, this.start - (this.end - aLine));
    }

    return this.prevEnd + (aLine - this.prevEndB);
  }

  public int getLines(int aLine, int aLineCount)
  {
    // The whole run must end before the current span's base start.
    Guard.require(aLine + aLineCount - 1 < this.end);

    int last = translate(aLine) + aLineCount - 1;

    if (this.start == Integer.MAX_VALUE) {
      Guard.require(this.end == Integer.MAX_VALUE);

      return last;
    }

    return Math.min(last, this.start - 1);
  }

  private void advance()
  {
    this.prevEnd = this.startB;
    this.prevEndB = this.endB;

    if (this.ranges.isEmpty()) {
      // Setting all four fields to Integer.MAX_VALUE marks the cursor as exhausted.
      this.end = (this.endB = this.startB = this.start = Integer.MAX_VALUE);
      return;
    }

    SequenceSpan span = (SequenceSpan)this.ranges.remove(0);
    this.start = span.getStartA();
    this.startB = span.getEndA();
    this.end = span.getStartB();
    this.endB = span.getEndB();
  }
}
