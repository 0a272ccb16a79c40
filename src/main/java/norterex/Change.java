package norterex;

/**
 * A change registers itself with its owning list on construction; the list then supplies its
 * neighbors.
 */
public abstract class Change {
  private ChangeList changeList;
  private final Navigable navigable;
  private int entryIndex;

  protected Change(ChangeList owner, Navigable navigable) {
    if (owner == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (navigable == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.changeList = owner;
    this.navigable = navigable;
    this.entryIndex = owner.register(this);
  }

  @Override
  public final String toString() {
    String string = this.navigable.toString();
    if (string == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return string;
  }

  public final ChangeList getOwner() {
    return this.changeList;
  }

  /**
   * After detaching, getNext and getPrevious return null.
   */
  public final void detach() {
    this.changeList = null;
    this.entryIndex = -1;
  }

  public final Navigable getText() {
    Navigable range = this.navigable;
    if (range == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return range;
  }

  /**
   * The change after this one in its list, or null.
   */
  public final Change getNext() {
    if (this.changeList == null) {
      return null;
    }
    return this.changeList.nextOf(this);
  }

  public final Change getPrevious() {
    if (this.changeList == null) {
      return null;
    }
    return this.changeList.previousOf(this);
  }
}
