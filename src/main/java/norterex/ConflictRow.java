package norterex;

/**
 * List row carrying a selection flag next to its diff node.
 */
public final class ConflictRow extends ListRow
{
  private boolean selected;

  public ConflictRow(DiffNode aNode)
  {
    super(aNode);
    if (aNode == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
  }

  public boolean isSelected() {
    return this.selected;
  }

  public void setSelected(boolean aSelected) {
    this.selected = aSelected;
  }
}
