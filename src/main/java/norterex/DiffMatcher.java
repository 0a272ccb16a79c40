package norterex;

/**
 * The line comparison that a diff search runs on: lines of a hashed sequence are compared by
 * their hashes, within one side or across both, and each comparison first checks the task for a
 * cancel. The heuristic policy goes with it to the search that uses it.
 */
public final class DiffMatcher implements Sequence, LineComparator {
  private final Sequence sequence;
  private final LineComparator comparator;
  private final HeuristicPolicy policy;
  private final DiffCancellationCheck task;

  public <S extends Sequence & LineComparator> DiffMatcher(S sequence, HeuristicPolicy policy, DiffCancellationCheck task) {
    if (sequence == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (policy == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (task == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    this.sequence = sequence;
    // One object fills both roles, as the bound S extends Sequence & LineComparator requires.
    this.comparator = sequence;
    this.policy = policy;
    this.task = task;
  }

  public HeuristicPolicy getPolicy() {
    return this.policy;
  }

  /**
   * The lengths do not consult the task; only the comparisons check for a cancel.
   */
  public int getLengthA() {
    return this.sequence.getLengthA();
  }

  public int getLengthB() {
    return this.sequence.getLengthB();
  }

  public boolean equalsAt(int x, int y) throws ProgressException {
    // The cancel check runs before every comparison, so a cancel ends the search at its next
    // comparison.
    this.task.run();
    return this.sequence.equalsAt(x, y);
  }

  public boolean isLeftEqual(int first, int second) throws ProgressException {
    this.task.run();
    return this.comparator.isLeftEqual(first, second);
  }

  public boolean isRightEqual(int first, int second) throws ProgressException {
    this.task.run();
    return this.comparator.isRightEqual(first, second);
  }
}
