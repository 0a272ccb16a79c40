package norterex;

/**
 * List row carrying a selection flag next to its diff node.
 */
public final class ConflictRow extends ListRow
{
  private boolean selected;
  /** The block of the diff that the row belongs to; null while the row is detached from it. */
  private MergeDiffNode node;

  public ConflictRow(MergeDiffNode aNode)
  {
    super(aNode);
    if (aNode == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    this.node = aNode;
  }

  public MergeDiffNode getNode() {
    return this.node;
  }

  public void setNode(MergeDiffNode aNode) {
    this.node = aNode;
  }

  public boolean isSelected() {
    return this.selected;
  }

  public void setSelected(boolean aSelected) {
    this.selected = aSelected;
  }
}
