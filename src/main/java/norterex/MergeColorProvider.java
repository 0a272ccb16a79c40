package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * Colors one side of a merge view; leftSide swaps the added and removed colors so both sides show
 * a change from their own viewpoint.
 */
final class MergeColorProvider
  implements LineColorProvider
{
  private final boolean leftSide;
  private final MergePalette palette;

  MergeColorProvider(boolean aLeftSide, RangeIndex aDiffModel, MergePalette aPalette)
  {
    if (aDiffModel == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (aPalette == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    this.leftSide = aLeftSide;
    this.palette = aPalette;
  }

  /**
   * Searches upward from the target line first, then downward; throws if the view has no row at
   * all.
   */
  public ConflictRow findNearestRow(int aTargetLine, ScrollableView aFilteredModel)
  {
    ConflictRow row;
    for (int line = aTargetLine; line >= 0; line--) {
      row = (ConflictRow)aFilteredModel.getRow(line);
      if (row != null) {
        // Returns a new row built on the found node, not the view's own row, so its selection flag
        // starts cleared.
        ConflictRow copy = new ConflictRow(row.getNode());
        if (copy == null) throw new IllegalStateException("@NotNull method must not return null");  return copy;
      }
    }

    for (int line = aTargetLine + 1; line < aFilteredModel.getRowCount(); line++) {
      row = (ConflictRow)aFilteredModel.getRow(line);
      if (row != null) {
        ConflictRow copy = new ConflictRow(row.getNode());
        if (copy == null) throw new IllegalStateException("@NotNull method must not return null");  return copy;
      }
    }

    throw new CheckFailedException();
  }

  public Color getBackgroundColor(int aLine, ScrollableView aFilteredModel, boolean aHighlight) {
    ConflictRow row = (ConflictRow)aFilteredModel.getRow(aLine);
    if (row == null) {
      return null;
    }

    MergeDiffNode node = row.getNode();
    DiffStatus state = (DiffStatus)node.getText();
    if (state.canMoveForward())
    {
      // Unchanged lines use the active background only when highlighted.
      return aHighlight ? this.palette.getActiveBackground() : this.palette.getInactiveBackground();
    }if (state.isAdded())
      return this.leftSide ? this.palette.getAddedBackground() : this.palette.getRemovedBackground();
    if (state.canMoveBack())
    {
      return this.leftSide ? this.palette.getRemovedBackground() : this.palette.getAddedBackground();
    }if (state.isChanged())
      return row.getSegments() == null ? this.palette.getModifiedBackground() : null;
    if (state.isConflicted())
    {
      return row.getSegments() == null ? this.palette.getConflictBackground() : null;
    }
    return null;
  }

  public Color getSourceColor(int aLine, ScrollableView aFilteredModel) {
    ConflictRow row = (ConflictRow)aFilteredModel.getRow(aLine);
    if (row == null)
      return null;
    MergeDiffNode node = row.getNode();
    if (node == null)
      return null;

    // Source accent appears only on a row's first line; if the previous node is a change, its
    // color takes priority so adjacent changes show a divider.
    if (row.isFirstLine(aFilteredModel, aLine)) {
      // The neighbours come from the node list of the pane, which the node belongs to.
      MergeDiffNode neighbour = node.getOwner() == null ? null : (MergeDiffNode)node.getOwner().previousOf(node);
      if ((neighbour != null) && (!((DiffStatus)neighbour.getText()).canMoveForward())) {
        if (((DiffStatus)neighbour.getText()).isConflicted())
          return this.palette.getConflictAccent();
        return this.leftSide ? this.palette.getRemovedAccent() : this.palette.getAddedAccent();
      }
      return getStateColor(node);
    }

    return null;
  }

  public Color getTargetColor(int aLine, ScrollableView aFilteredModel)
  {
    ConflictRow row = (ConflictRow)aFilteredModel.getRow(aLine);
    if (row == null)
      return null;
    MergeDiffNode node = row.getNode();
    if (node == null)
      return null;

    // Same rule as getSourceColor, mirrored to the row's last line and the next node.
    if (row.isLastLine(aFilteredModel, aLine)) {
      MergeDiffNode neighbour = node.getOwner() == null ? null : (MergeDiffNode)node.getOwner().nextOf(node);
      if ((neighbour != null) && (!((DiffStatus)neighbour.getText()).canMoveForward())) {
        if (((DiffStatus)neighbour.getText()).isConflicted())
          return this.palette.getConflictAccent();
        return this.leftSide ? this.palette.getRemovedAccent() : this.palette.getAddedAccent();
      }
      return getStateColor(node);
    }

    return null;
  }

  private Color getStateColor(MergeDiffNode aNode) {
    DiffStatus state = (DiffStatus)aNode.getText();
    if (state.isAdded())
      return this.leftSide ? this.palette.getAddedAccent() : this.palette.getRemovedAccent();
    if (state.canMoveBack())
      return this.leftSide ? this.palette.getRemovedAccent() : this.palette.getAddedAccent();
    if (state.isChanged())
      return this.palette.getModifiedAccent();
    if (state.isConflicted()) {
      return this.palette.getConflictAccent();
    }
    return null;
  }

  public Color getDefaultColor() {
    Color color = this.palette.getDefaultColor(); if (color == null) throw new IllegalStateException("@NotNull method must not return null");  return color;
  }

  public Color getBorderColor() {
    Color color = this.palette.getBorderColor(); if (color == null) throw new IllegalStateException("@NotNull method must not return null");  return color;
  }

  public Color getSideColor(boolean aTop) {
    Color color = aTop ? this.palette.getActiveBackground() : this.palette.getInactiveBackground(); if (color == null) throw new IllegalStateException("@NotNull method must not return null");  return color;
  }

  /**
   * Returns spans only for modified or conflicting rows that have segments; otherwise an empty
   * immutable list.
   */
  public List getInlineSpans(int aLine, ScrollableView aFilteredModel)
  {
    ConflictRow row = (ConflictRow)aFilteredModel.getRow(aLine);
    if (row == null) {
      List empty = Collections.emptyList(); if (empty == null) throw new IllegalStateException("@NotNull method must not return null");  return empty;
    }

    List segments = row.getSegments();
    if (segments == null) {
      List empty = Collections.emptyList(); if (empty == null) throw new IllegalStateException("@NotNull method must not return null");  return empty;
    }

    DiffStatus state = (DiffStatus)row.getNode().getText();
    if ((!state.isChanged()) && (!state.isConflicted())) {
      List empty = Collections.emptyList(); if (empty == null) throw new IllegalStateException("@NotNull method must not return null");  return empty;
    }
    List spans = new ArrayList(segments.size());

    for (RowSegment segment : (List<RowSegment>)segments) {
      int start = segment.getStart();
      int end = segment.getEnd();

      // Length of this segment on the opposite side; together with sideLength it sorts each span
      // as deletion, insertion or change.
      int mirroredLength = this.leftSide ? segment.getOtherSide().getLength() : segment.getLength();

      int sideLength = this.leftSide ? segment.getLength() : segment.getOtherSide().getLength();

      Color spanColor;
      Color textColor;
      // Text absent on this side is shown as removed; absent on the other side as added; both
      // present is a plain modification.
      if (sideLength == 0) {
        spanColor = this.leftSide ? this.palette.getRemovedAccent() : this.palette.getRemovedBackground();

        textColor = this.palette.getRemovedBackground();
      } else if (mirroredLength == 0) {
        spanColor = this.leftSide ? this.palette.getAddedBackground() : this.palette.getAddedAccent();

        textColor = this.palette.getAddedBackground();
      } else {
        spanColor = textColor = this.palette.getModifiedBackground();
      }

      spans.add(new LineHighlight(start, end, spanColor, textColor, segment));
    }if (spans == null) throw new IllegalStateException("@NotNull method must not return null"); return spans;
  }

  public void reset() {
  }
}
