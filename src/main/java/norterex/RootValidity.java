package norterex;

/**
 * Fixed set of root states compared by identity; toString gives the label.
 */
public final class RootValidity {

  public static final RootValidity VALID = new RootValidity("valid");
  public static final RootValidity BARE = new RootValidity("bare");
  public static final RootValidity PRESENT_BUT_DEFECT = new RootValidity("present but defect");
  public static final RootValidity MISSING = new RootValidity("missing");
  public static final RootValidity FOREIGN = new RootValidity("foreign");

  private final String label;

  private RootValidity(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return this.label;
  }
}
