package norterex;

/**
 * Diff node that keeps the change node for each side of a merge; both sides are null until
 * setSides.
 */
public final class MergeNode extends MergeDiffNode
{
  private ChangeNode leftSide;
  private ChangeNode rightSide;

  public MergeNode(MergeDiffSide aOwner, DiffStatus aState)
  {
    super(aOwner, aState);
  }

  public ChangeNode getLeftSide() {
    return this.leftSide;
  }

  public ChangeNode getRightSide() {
    return this.rightSide;
  }

  /**
   * Sides are always set together and neither may be null.
   */
  public void setSides(ChangeNode aLeftSide, ChangeNode aRightSide) {
    if (aLeftSide == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (aRightSide == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    this.leftSide = aLeftSide;
    this.rightSide = aRightSide;
  }
}
