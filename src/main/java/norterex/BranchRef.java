package norterex;

public class BranchRef implements Anchor {
  private final Branch branch;

  public BranchRef(Branch branch) {
    this.branch = branch;
  }

  public final String getSortKey() {
    return getLabel(false);
  }

  public String getLabel(boolean verbose) {
    return branch.getName();
  }

  public String getUrl() {
    return "branch://" + branch.getName();
  }

  @Override
  public String toString() {
    return getUrl();
  }

  /**
   * equals and hashCode are final, and the exact-class check keeps subclasses from ever being
   * equal to this class.
   */
  @Override
  public final boolean equals(Object o) {
    if ((o == null) || (o.getClass() != getClass())) {
      return false;
    }

    BranchRef branchRef = (BranchRef) o;
    return Equality.equal(branch, branchRef.branch);
  }

  @Override
  public final int hashCode() {
    return branch.hashCode();
  }
}
