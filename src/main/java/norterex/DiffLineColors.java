package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Colors one side of a two-way compare by the kind of change of each line. Each side shows a
 * change from its own viewpoint, so lines only on this side are added and lines only on the other
 * side are removed; a line only on the left side therefore shows the removed color.
 */
final class DiffLineColors implements LineColorProvider {
  private final boolean leftSide;
  private final RangeIndex lineNumbers;
  private final ColorTheme colors;
  /** The fills and accents of the changed lines. */
  private final CellColorProvider lineColors;

  DiffLineColors(boolean leftSide, @NotNull RangeIndex lineNumbers, @NotNull ColorTheme colors) {
    this.leftSide = leftSide;
    this.lineNumbers = lineNumbers;
    this.colors = colors;
    this.lineColors = new CellColorProvider(leftSide, lineNumbers, colors);
  }

  public Color getSideColor(boolean active) {
    // The scheme's "background" is the text color (see AbstractTextView), so the active side takes
    // the list background, as the merge view's palette does.
    return active ? colors.getShadow().getDevice().getSystemColor(SWT.COLOR_LIST_BACKGROUND) : colors.getShadow();
  }

  public Color getDefaultColor() {
    return colors.getShadow();
  }

  public Color getBorderColor() {
    return colors.getBorder();
  }

  /**
   * A changed line with inline segments keeps the text's background; its segments are marked
   * instead.
   */
  public Color getBackgroundColor(int line, ScrollableView view, boolean highlight) {
    ListRow row = (ListRow) view.getRow(line);
    if (row == null) {
      return null;
    }
    LineChangeType type = changeTypeOf(row);
    // Lines whose type can move forward get no fill of their own, only the highlight color while
    // highlighted.
    if (type.canMoveForward()) {
      return highlight ? colors.getHighlight() : null;
    }
    if (type.isChanged() && row.getSegments() != null) {
      return null;
    }
    return lineColors.getLineColor((LinkedLine) row.getItem());
  }

  /**
   * The first line of a change gets the change's color as its accent line above.
   */
  public Color getSourceColor(int line, ScrollableView view) {
    ListRow row = (ListRow) view.getRow(line);
    if (row == null) {
      return null;
    }
    Integer start = lineNumbers.getStart((Change) row.getItem());
    // A null start means the item has no range in the index. Only the line equal to the start gets
    // the accent.
    if (start == null || start.intValue() != line) {
      return null;
    }
    return accentOf(row);
  }

  /**
   * The last line of a change gets the change's color as its accent line below.
   */
  public Color getTargetColor(int line, ScrollableView view) {
    ListRow row = (ListRow) view.getRow(line);
    if (row == null) {
      return null;
    }
    Integer end = lineNumbers.getEnd((Change) row.getItem());
    if (end == null || end.intValue() - 1 != line) {
      return null;
    }
    return accentOf(row);
  }

  /**
   * Spans for the inline segments of a changed line: text missing on this side is shown as
   * removed, text missing on the other side as added, and text on both sides as changed.
   */
  public List getInlineSpans(int line, ScrollableView view) {
    ListRow row = (ListRow) view.getRow(line);
    if (row == null || row.getSegments() == null || !changeTypeOf(row).isChanged()) {
      return Collections.emptyList();
    }
    List segments = row.getSegments();
    List spans = new ArrayList(segments.size());
    for (Object o : segments) {
      RowSegment segment = (RowSegment) o;
      RowSegment other = segment.getOtherSide();
      // A segment with no counterpart counts as having its own length, so it is colored changed
      // unless it is empty itself.
      int otherLength = other != null ? other.getLength() : segment.getLength();
      Color color;
      // This check comes first, so a segment empty on both sides is colored as removed.
      if (segment.getLength() == 0) {
        color = colorOf(LineChangeType.REMOVED);
      } else if (otherLength == 0) {
        color = colorOf(LineChangeType.ADDED);
      } else {
        color = colorOf(LineChangeType.CHANGED);
      }
      spans.add(new LineHighlight(segment.getStart(), segment.getEnd(), color, color, segment));
    }
    return spans;
  }

  /**
   * Searches upward from the line first, then downward; the row found is copied, so the inserted
   * line gets a row of its own in the same change.
   */
  public Object findNearestRow(int line, ScrollableView view) {
    // Clamping to the last row lets a line past the end still find the last row.
    for (int i = Math.min(line, view.getRowCount() - 1); i >= 0; i--) {
      ListRow row = (ListRow) view.getRow(i);
      if (row != null) {
        return new DiffRow((LinkedLine) row.getItem());
      }
    }
    // This loop is reached only when no row exists at or above the line.
    for (int i = line + 1; i < view.getRowCount(); i++) {
      ListRow row = (ListRow) view.getRow(i);
      if (row != null) {
        return new DiffRow((LinkedLine) row.getItem());
      }
    }
    // A view without any row leaves nothing to copy.
    throw new CheckFailedException();
  }

  public void reset() {
    // The colors belong to the theme, which disposes of them.
  }

  private static LineChangeType changeTypeOf(ListRow row) {
    return ((LinkedLine) row.getItem()).getChangeType();
  }

  /**
   * The accent of a changed line as CellColorProvider gives it; an unchanged line has none.
   */
  private Color accentOf(ListRow row) {
    return changeTypeOf(row).canMoveForward() ? null : lineColors.getLineHighlight((LinkedLine) row.getItem());
  }

  /**
   * The fill of the text of an inline segment, as CellColorProvider fills the lines of its kind:
   * a line only on the left side was removed.
   */
  private Color colorOf(LineChangeType type) {
    if (type.isAdded()) {
      // The left and right sides swap these two colors, matching the swapped viewpoint described
      // on the class.
      return leftSide ? colors.getLeftHighlight() : colors.getLeftColor();
    } else if (type.canMoveBack()) {
      return leftSide ? colors.getLeftColor() : colors.getLeftHighlight();
    } else if (type.isChanged()) {
      // Text on both sides takes the same color on either side.
      return colors.getBackgroundColor();
    }
    // Any other type gets no segment color.
    return null;
  }
}
