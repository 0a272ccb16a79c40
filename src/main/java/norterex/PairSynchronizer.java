package norterex;

/**
 * Keeps two panels in step: takes a change block from one side and writes its lines over the
 * matching block on the other.
 */
public class PairSynchronizer {
  private final NavigablePanel first;
  private final NavigablePanel second;
  private final FocusTracker focusTracker;
  private final FontSettings settings;

  public PairSynchronizer(NavigablePanel first, NavigablePanel second, FocusTracker tracker, FontSettings settings) {
    if (first == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (second == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (tracker == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (settings == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    this.first = first;
    this.second = second;
    this.focusTracker = tracker;
    this.settings = settings;
  }

  public final void syncChanges(Change change, Change otherChange, boolean fromFirst) {
    if (change == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (otherChange == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    syncChangesAt(change, otherChange, fromFirst, 0);
  }

  /**
   * Copies the lines of one change into the other panel, replacing the lines of the associated change there.
   *
   * @param change Change in the first panel.
   * @param otherChange Change in the second panel.
   * @param fromFirst If set, the lines are copied from the first panel to the second, otherwise vice versa.
   * @param offset Line offset added to the replaced range in the target panel.
   */
  public final void syncChangesAt(Change change, Change otherChange, boolean fromFirst, int offset) {
    if (change == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (otherChange == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    final NavigablePanel from = fromFirst ? this.first : this.second;
    final NavigablePanel to = fromFirst ? this.second : this.first;
    // A disabled, read-only or uninitialized target panel makes the whole call a no-op.
    if (!to.isEnabled() || !to.isEditable() || !to.isInitialized()) {
      return;
    }
    final RangeIndex src = from.getRowIndex();
    final RangeIndex dst = to.getRowIndex();
    if (src.isEmpty()) {
      return;
    }

    final Change fromChange = fromFirst ? change : otherChange;
    final Change toChange = fromFirst ? otherChange : change;

    // The neighbor is revealed before the lines are replaced, so it is looked up while both
    // changes still sit at their old positions.
    if (this.settings.getFocusNextChangeAfterTakingChange()) {
      NavigablePanel focus = (NavigablePanel) this.focusTracker.getActiveControl();
      // When neither panel has focus, the source panel is treated as focused.
      if (focus != from && focus != to) {
        focus = from;
      }
      if (focus == from) {
        final Change neighbor = nextChange(fromChange);
        if (neighbor != null) {
          focus.revealItem(neighbor);
        }
      } else if (focus == to) {
        final Change neighbor = nextChange(toChange);
        if (neighbor != null) {
          focus.revealItem(neighbor);
        }
      }
    }

    final Integer st = src.getStart(fromChange);
    final Integer end = src.getEnd(fromChange);
    final Integer dstStart = dst.getStart(toChange);
    // If either change has no range in its index, nothing is copied.
    if (st == null || end == null || dstStart == null) {
      return;
    }
    final int startLine = st;
    final int endLine = end;
    final int insertOffset = dstStart;
    // Unboxed directly; a change with a start but no end in the target index throws
    // NullPointerException.
    final int oldEndLine = dst.getEnd(toChange);
    String[] text = from.getLines(startLine, endLine);
    // The source block's line count, e.g. lines 4 to 7 give a shift of 3, which is handed to the
    // target index as the change is removed.
    int shift = endLine - startLine;
    dst.removeAndShift(toChange, shift);
    // The replaced range uses the target's old end, captured before removeAndShift changed the
    // index.
    to.replaceLines(insertOffset + offset, oldEndLine + offset, text);
  }

  /**
   * The first change after the given one that is not an unchanged range, or null.
   */
  private static Change nextChange(Change change) {
    Change next = change.getNext();
    while (next != null && next.getText().isEmpty()) {
      next = next.getNext();
    }
    return next;
  }
}
