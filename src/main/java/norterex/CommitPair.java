package norterex;

/**
 * Pairs a primary and an alternate revision with a text; either revision may be null.
 */
public final class CommitPair {
  private final Revision first;
  private final Revision second;
  private final String text;

  public CommitPair(Revision first, Revision second, String text) {
    this.first = first;
    this.second = second;
    this.text = text;
  }

  public Revision getFirst() {
    return first;
  }

  public Revision getSecond() {
    return second;
  }

  public String getText() {
    return text;
  }
}
