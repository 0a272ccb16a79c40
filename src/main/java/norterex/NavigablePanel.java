package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text view whose rows belong to Changes, with navigation between changes and click navigation
 * from the color strip.
 */
public abstract class NavigablePanel extends AbstractTextView implements Navigator {

    private final RangeIndex rowIndex;

    public NavigablePanel(Composite composite, LineColorProvider lineColorProvider, FontSettings fontSettings, RangeIndex rangeIndex, ColorScheme colorScheme) {
        super(composite, lineColorProvider, fontSettings, colorScheme);
        if (composite == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (lineColorProvider == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (fontSettings == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (rangeIndex == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        if (colorScheme == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        this.rowIndex = rangeIndex;
        // Binds the index to this view so rebuild() reads this view's rows.
        rangeIndex.setView(this);
        getBottomPane().addSelectionListener(new NavigablePanelListener(this));
    }

    /**
     * True once a text was set, so the panel shows a document.
     */
    public final boolean isInitialized() {
        return getVersion() > 0;
    }

    public final boolean isOpen() {
        return !isDisposed() && isInitialized();
    }

    /**
     * True when the user can type into the text: it is enabled, its edit flag is set and editing
     * is allowed.
     */
    public final boolean isEditable() {
        return getStyledText().getEditable();
    }

    public final boolean canSelectPrevious() {
        Change previousItem = previousItem();
        if (previousItem == null) {
            return false;
        }
        // When the previous change has no rows and the caret is on the last line, moving back is
        // refused.
        return (this.rowIndex.isVisible(previousItem) && getCaretLine() == getLineCount() - 1) ? false : true;
    }

    public final boolean canSelectNext() {
        return nextItem() != null;
    }

    public final void selectPrevious() {
        // An edit that added or removed lines rebuilds the index only after a delay.
        this.rowIndex.rebuild();
        revealItem(previousItem());
        setFocus();
    }

    public final void selectNext() {
        this.rowIndex.rebuild();
        revealItem(nextItem());
        setFocus();
    }

    @NotNull
    public RangeIndex getRowIndex() {
        RangeIndex rangeIndex = this.rowIndex;
        if (rangeIndex == null) throw new IllegalStateException("@NotNull method must not return null");
        return rangeIndex;
    }

    /**
     * Walks getPrevious() past changes with empty text; returns null if none remain.
     */
    public final Change skipHidden(@NotNull Change change) {
        if (change == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        Change previous = change.getPrevious();
        while (previous != null && previous.getText().isEmpty()) {
            previous = previous.getPrevious();
        }
        return previous;
    }

    /**
     * Change for the caret row; an empty-text change is replaced by a zero-row neighbour where the
     * row allows it.
     */
    @Nullable
    public final Change findReplacement() {
        Change replacement;
        int caretLine = getCaretLine();
        ListRow row = (ListRow) getLineData(caretLine);
        if (row == null) {
            return null;
        }
        Change change = (Change) row.getItem();
        if (!change.getText().isEmpty()) {
            return change;
        }
        if (row.canSelectPrevious(this, caretLine) && (replacement = this.rowIndex.findPrevious(change)) != null) {
            return replacement;
        }
        if (row.canSelectNext(this, caretLine) && (replacement = this.rowIndex.findNext(change)) != null) {
            return replacement;
        }
        return null;
    }

    /**
     * Scrolls to the change and places the caret at its first segment if it has any, else at its
     * first row.
     */
    public final void revealItem(Change change) {
        int lineStart;
        if (change == null) {
            return;
        }
        Integer start = this.rowIndex.getStart(change);
        if (start == null) {
            return;
        }
        int startLine = start.intValue();
        int end = this.rowIndex.getEnd(change);
        int lineCount = getLineCount();
        List segments = null;
        if (startLine < lineCount) {
            lineStart = getLineStartOffset(startLine);
            segments = this.rowIndex.getSegments(startLine);
        } else {
            // A change starting at or past the last line has no line offset, so the end of the
            // text is used.
            lineStart = getStyledText().getCharCount();
        }
        if (segments == null || segments.isEmpty()) {
            // An end at the line count has no line offset, so the end of the text ends the range.
            revealRange(lineStart, end == lineCount ? getStyledText().getCharCount() : getLineStartOffset(end));
            setCaretOffset(lineStart);
        } else {
            int start2 = lineStart + ((RowSegment) segments.get(0)).getStart();
            revealRange(start2, start2);
            setCaretOffset(start2);
        }
    }

    @Nullable
    public final Change findItemAtCenter() {
        Change change;
        int i = getTextClientArea().height / 2;
        int lineIndexAt = getLineIndexAt(i);
        ListRow row = (ListRow) getLineData(lineIndexAt);
        if (row == null) {
            return null;
        }
        Change change2 = (Change) row.getItem();
        // Near the centre line, a zero-row neighbour wins only when the row above shows a
        // different change.
        if (i != 0 && (change = this.rowIndex.findPrevious(change2)) != null) {
            int lineIndexAt2 = getLineIndexAt(i - 1);
            if (lineIndexAt2 == lineIndexAt) {
                return change2;
            }
            ListRow rowAbove = (ListRow) getLineData(lineIndexAt2);
            if (((Change) rowAbove.getItem()) == change2) {
                return change2;
            }
            return change;
        }
        return change2;
    }

    @Nullable
    private Change previousItem() {
        int caretLine = getCaretLine();
        ListRow row = (ListRow) getLineData(caretLine);
        if (row == null) {
            return null;
        }
        Change previous = skipHidden((Change) row.getItem());
        // A zero-row previous change at the caret's line is the one the caret is on: it is skipped.
        if (this.rowIndex.isVisible(previous) && this.rowIndex.getStart(previous) == caretLine) {
            previous = skipHidden(previous);
        }
        return previous;
    }

    @Nullable
    private Change nextItem() {
        int caretLine = getCaretLine();
        ListRow row = (ListRow) getLineData(caretLine);
        if (row == null) {
            return null;
        }
        Change change = (Change) row.getItem();
        Change next = change.getNext();
        // A zero-row next change is skipped when the caret is on the first row of the current
        // change; on line 0 there is no next.
        if (this.rowIndex.isVisible(next)) {
            if (caretLine == 0) {
                return null;
            }
            if (((ListRow) getLineData(caretLine - 1)).getItem() != change) {
                next = next.getNext();
            }
        }
        // Empty-text changes are skipped; the result may be null.
        while (next != null) {
            if (!next.getText().isEmpty()) {
                break;
            }
            next = next.getNext();
        }
        return next;
    }
}
