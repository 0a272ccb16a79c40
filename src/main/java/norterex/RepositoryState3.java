package norterex;

/**
 * Fixed set of repository states compared by identity; label is display text only.
 */
public final class RepositoryState3 {

  public static final RepositoryState3 NORMAL = new RepositoryState3("Normal");
  public static final RepositoryState3 MERGING = new RepositoryState3("Merging");
  public static final RepositoryState3 REBASING = new RepositoryState3("Rebasing");
  public static final RepositoryState3 CHERRY_PICKING = new RepositoryState3("Cherry-Picking");

  private final String label;

  private RepositoryState3(String label) {
    this.label = label;
  }
}
