package norterex;

/**
 * Fixed set of repository states compared by identity; label is display text only.
 */
public final class HgOperationState {

  public static final HgOperationState NORMAL = new HgOperationState("Normal");
  public static final HgOperationState MERGING = new HgOperationState("Merging");
  public static final HgOperationState REBASING = new HgOperationState("Rebasing");
  public static final HgOperationState CHERRY_PICKING = new HgOperationState("Cherry-Picking");

  private final String label;

  /**
   * The constructor is private, so the four constants are the only instances and comparing by
   * identity is enough.
   */
  private HgOperationState(String label) {
    this.label = label;
  }
}
