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

  /**
   * The row's item is its node, so it follows setNode.
   */
  @Override
  public Object getItem() {
    return this.node;
  }

  public void setNode(MergeDiffNode aNode) {
    this.node = aNode;
  }

  /**
   * Whether the row at the line is the first one of its block in the view.
   */
  public boolean isFirstLine(ScrollableView view, int line) {
    if (line == 0) {
      return true;
    }
    ConflictRow above = (ConflictRow) view.getRow(line - 1);
    return above == null || above.getNode() != this.node;
  }

  /**
   * Whether the row at the line is the last one of its block in the view.
   */
  public boolean isLastLine(ScrollableView view, int line) {
    if (line >= view.getRowCount() - 1) {
      return true;
    }
    ConflictRow below = (ConflictRow) view.getRow(line + 1);
    return below == null || below.getNode() != this.node;
  }

  public boolean isSelected() {
    return this.selected;
  }

  public void setSelected(boolean aSelected) {
    this.selected = aSelected;
  }
}
