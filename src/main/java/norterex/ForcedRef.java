package norterex;

/**
 * Pairs a commit id with whether loading must continue until it is found.
 */
final class ForcedRef {
  private final CommitId ref;
  private final boolean force;

  public ForcedRef(CommitId ref0, boolean force0) {
    this.ref = ref0;
    this.force = force0;
  }

  public String toString() {
    return this.ref + "(force=" + this.force + ")";
  }

  public CommitId getRef() {
    return this.ref;
  }

  public boolean isForce() {
    return this.force;
  }
}
