package norterex;

/**
 * Half-open ranges on sides A and B; an aligned span has equal lengths on both sides, e.g. 3..5
 * and 7..9.
 */
public final class SequenceSpan {
  private int startA;
  private int endA;
  private int startB;
  private int endB;
  private final boolean aligned;

  public SequenceSpan(int startA, int endA, int startB, int endB, boolean aligned) {
    // Only one side needs a non-negative length, so the other side may have start greater than
    // end.
    Guard.require(startA <= endA || startB <= endB);
    Guard.require(! aligned || (endA - startA) == (endB - startB));

    this.startA = startA;
    this.endA = endA;
    this.startB = startB;
    this.endB = endB;
    this.aligned = aligned;
  }

  public int getStartA() {
    return startA;
  }

  public int getEndA() {
    return endA;
  }

  public int getStartB() {
    return startB;
  }

  public int getEndB() {
    return endB;
  }

  public boolean isAligned() {
    return aligned;
  }

  /**
   * Moves both sides independently and does not check the constructor's rules again.
   */
  public void shift(int deltaA, int deltaB) {
    startA += deltaA;
    endA += deltaA;
    startB += deltaB;
    endB += deltaB;
  }
}
