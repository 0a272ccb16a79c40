package norterex;

/**
 * An inclusive range of line indices; a range whose start lies after its end, such as 5..4, is
 * empty and marks the position where lines were added or removed.
 */
final class LineRange
{
  public final int first;
  public final int last;
  /**
   * start and end always equal first and last.
   */
  public final int start;
  public final int end;

  public LineRange(int aFirst, int aLast)
  {
    this.first = aFirst;
    this.last = aLast;
    this.start = aFirst;
    this.end = aLast;
  }

  public boolean isEmpty()
  {
    // When first equals last, the range is one line, not empty.
    return this.first > this.last;
  }

  @Override
  public String toString()
  {
    return this.first + ".." + this.last;
  }
}
