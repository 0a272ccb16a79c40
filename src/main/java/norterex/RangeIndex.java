package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Maps each Change to the half-open row range [start, end) it occupies in the view, and each row
 * segment to absolute text offsets. Rebuilt from scratch by rebuild().
 */
public abstract class RangeIndex {

    private final Map startIndexes = new HashMap();
    private final Map endIndexes = new HashMap();
    private final Map segmentStarts = new HashMap();
    private final Map segmentEnds = new HashMap();
    private final Map segmentLists = new HashMap();
    private AbstractTextView view;

    protected RangeIndex() {
    }

    /**
     * Must be called before rebuild(); rebuild reads rows through this view.
     */
    final void setView(@NotNull AbstractTextView abstractTextView) {
        if (abstractTextView == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        this.view = abstractTextView;
    }

    /**
     * Clears all maps first, so an empty view (no row 0) leaves the index empty rather than stale.
     */
    public final void rebuild() {
        this.startIndexes.clear();
        this.endIndexes.clear();
        this.segmentStarts.clear();
        this.segmentEnds.clear();
        this.segmentLists.clear();
        ListRow firstRow = (ListRow) this.view.getLineData(0);
        if (firstRow == null) {
            return;
        }
        // Consecutive rows showing the same change form that change's row range.
        int i = 0;
        // Walks every Change of the owner of row 0's change, in iteration order; a change with no
        // rows gets start == end.
        for (Change change : (Iterable<Change>) ((Change) firstRow.getItem()).getOwner()) {
            this.startIndexes.put(change, i);
            int lineOffset = i;
            while (true) {
                if (lineOffset != this.view.getLineCount()) {

                    ListRow row = (ListRow) this.view.getLineData(lineOffset);
                    if (row.getItem() != change) {
                        break;
                    }
                    List segments = row.getSegments();
                    if (segments != null) {
                        this.segmentLists.put(lineOffset, segments);
                        // Segment positions are stored as line start offset plus the segment's
                        // in-line offset, e.g. line at offset 120 with segment 4..9 gives
                        // 124..129.
                        int lineOffset2 = this.view.getLineStartOffset(lineOffset);
                        for (Object segment : segments) {
                            RowSegment rowSegment = (RowSegment) segment;
                            this.segmentStarts.put(rowSegment, lineOffset2 + rowSegment.getStart());
                            this.segmentEnds.put(rowSegment, lineOffset2 + rowSegment.getEnd());
                        }
                    }
                    lineOffset++;
                } else {
                    break;
                }
            }
            // End is exclusive: the first row not showing this change, or the line count.
            this.endIndexes.put(change, lineOffset);
            // The next change starts scanning where this one stopped, so ranges never overlap.
            i = lineOffset;
        }
    }

    public final Integer getStart(Change change) {
        return (Integer) this.startIndexes.get(change);
    }

    public final Integer getEnd(Change change) {
        return (Integer) this.endIndexes.get(change);
    }

    public final Integer getSegmentStart(RowSegment rowSegment) {
        return (Integer) this.segmentStarts.get(rowSegment);
    }

    public final Integer getSegmentEnd(RowSegment rowSegment) {
        return (Integer) this.segmentEnds.get(rowSegment);
    }

    public final List getSegments(int i) {
        return (List) this.segmentLists.get(i);
    }

    /**
     * Whether the change is indexed, with rows or with an empty range.
     */
    public final boolean contains(Change change) {
        return change != null && this.startIndexes.containsKey(change);
    }

    public final boolean isEmpty() {
        // Start and end maps are always filled and removed together, so their sizes must match.
        Guard.require(this.startIndexes.size() == this.endIndexes.size());
        return this.startIndexes.isEmpty();
    }

    /**
     * Number of rows the change occupies; 0 for null or unindexed changes.
     */
    public final int getSpan(Change change) {
        if (change == null) {
            return 0;
        }
        Integer num = (Integer) this.startIndexes.get(change);
        Integer num2 = (Integer) this.endIndexes.get(change);
        if (num == null || num2 == null) {
            return 0;
        }
        return num2 - num;
    }

    /**
     * Looks at getNext(), and only returns it when it occupies zero rows.
     */
    public final Change findPrevious(Change change) {
        if (change == null) {
            return null;
        }
        return checkVisible(change.getNext());
    }

    /**
     * Looks at getPrevious(), and only returns it when it occupies zero rows.
     */
    public final Change findNext(Change change) {
        if (change == null) {
            return null;
        }
        return checkVisible(change.getPrevious());
    }

    /**
     * Returns the change only if it is indexed with an empty range (start == end); otherwise null.
     */
    private Change checkVisible(Change change) {
        if (change == null) {
            return null;
        }
        Integer num = (Integer) this.startIndexes.get(change);
        Integer num2 = (Integer) this.endIndexes.get(change);
        if (num != null && num2 != null && num.intValue() == num2.intValue()) {
            return change;
        }
        return null;
    }

    public final boolean isVisible(Change change) {
        return checkVisible(change) != null;
    }

    /**
     * Drops the change and moves every indexed change reached through getNext() by i minus the
     * removed span, e.g. span 3 and i 1 shifts them up by 2.
     */
    final void removeAndShift(Change change, int i) {
        int span = i - getSpan(change);
        this.startIndexes.remove(change);
        this.endIndexes.remove(change);
        Change change2 = change.getNext();
        while (change2 != null) {
            Integer num = (Integer) this.startIndexes.get(change2);
            if (num == null) {
                change2 = change2.getNext();
            } else {
                int intValue = num.intValue();
                int intValue2 = ((Integer) this.endIndexes.get(change2)).intValue();
                this.startIndexes.put(change2, Integer.valueOf(intValue + span));
                this.endIndexes.put(change2, Integer.valueOf(intValue2 + span));
                change2 = change2.getNext();
            }
        }
    }
}
