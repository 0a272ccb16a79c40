package norterex;

/**
 * Pairs a commit id with whether loading must continue until it is found.
 */
final class ForcedRef {
  private final CommitId ref;
  private final boolean force;

  public ForcedRef(CommitId ref, boolean force) {
    this.ref = ref;
    this.force = force;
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
