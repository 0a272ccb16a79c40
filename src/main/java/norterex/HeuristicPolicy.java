package norterex;

/**
 * Tells a diff search whether it may cut its work short with heuristics on long inputs, at the
 * cost of a result that is not always minimal.
 */
public final class HeuristicPolicy {
  /**
   * When false, the diff stays minimal however long the inputs are.
   */
  private final boolean heuristicsEnabled;

  public HeuristicPolicy(boolean heuristicsEnabled) {
    this.heuristicsEnabled = heuristicsEnabled;
  }

  public boolean isHeuristicsEnabled() {
    return this.heuristicsEnabled;
  }
}
