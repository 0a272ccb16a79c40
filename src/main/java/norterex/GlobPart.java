package norterex;

/**
 * A glob piece is stored as the literal that follows its operator, if any.
 */
public abstract class GlobPart {
  protected GlobPart(String remaining) {
    this.text = remaining;
  }

  protected final String text;

  /**
   * applies this part to the given text starting from position
   * returns the new position if the match was successful, returns -1 if the match was not successful
   * matching continues with the next part at the new position
   */
  public abstract int advance(String text, int position);

  /**
   * checks to see if this part allows a match on the remaining text
   * position is the first position that has not been matched by this part
   *
   * returns false if text at position doesn't match
   * returns true if match of the whole pattern is successful
   */
  public boolean matchesTail(String text, int position) {
    // By default leftover text means the match fails.
    return false;
  }
}
