package norterex;

/**
 * One aligned block of a three-way merge: left, right and base line ranges, plus flags telling
 * which side actually changed there.
 */
final class MergeChunk
{
  private final LineRange leftRange;
  private final LineRange rightRange;
  private final LineRange baseRange;
  private final boolean leftApplied;
  private final boolean rightApplied;

  public MergeChunk(LineRange aLeftRange, LineRange aRightRange, LineRange aBaseRange, boolean aLeftApplied, boolean aRightApplied)
  {
    if (aLeftRange == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (aRightRange == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (aBaseRange == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    this.leftRange = aLeftRange;
    this.rightRange = aRightRange;
    this.baseRange = aBaseRange;
    this.leftApplied = aLeftApplied;
    this.rightApplied = aRightApplied;

    // Base range must be non-negative and below Integer.MAX_VALUE, which RangeCursor uses as its
    // end marker.
    Guard.require(this.baseRange.first >= 0);
    Guard.require(this.baseRange.last < Integer.MAX_VALUE);
  }

  public LineRange getLeftRange() {
    return this.leftRange;
  }

  public LineRange getBaseRange() {
    return this.baseRange;
  }

  public LineRange getRightRange() {
    return this.rightRange;
  }

  public boolean isLeftApplied() {
    return this.leftApplied;
  }

  public boolean isRightApplied() {
    return this.rightApplied;
  }

  @Override
  public String toString()
  {
    return this.leftRange + "; " + this.rightRange + "; " + this.baseRange;
  }
}
