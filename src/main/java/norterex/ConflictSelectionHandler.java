package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * After marker rows are updated, selects every row of each complete marker block, from the first
 * marker line through the third.
 */
public final class ConflictSelectionHandler implements SelectionHandler {

    private final ConflictLineMatcher matcher;

    public ConflictSelectionHandler(@NotNull final ConflictLineMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public void applyChanges(final LineModel model, final ScrollableView view) {
        new ConflictMarkerUpdater().apply(model, view);
        selectConflictBlocks(model, view);
    }

    @Override
    public void onCompleted() {
    }


    private void selectConflictBlocks(final LineModel model, final ScrollableView view) {
        // Rows of the block currently being collected; they are selected only once the closing
        // marker is seen.
        List<ConflictRow> rows = new ArrayList<>();
        // 0: outside a marker block, 1: after the first marker, 2: after the second marker
        int state = 0;
        int lineCount = model.getLineCount();

        // Each model line must have a matching view row, since rows are fetched by the same index.
        Guard.require(lineCount == view.getRowCount());
        for (int i = 0; i < lineCount; ++i) {
            String line = model.getLine(i);
            ConflictRow row = (ConflictRow) view.getRow(i);
            // Every row starts unselected so blocks selected on an earlier pass are cleared.
            row.setSelected(false);

            if (this.matcher.matchesFirst(line)) {
                // A new opening marker abandons any unfinished block and starts again from this
                // row.
                rows.clear();
                rows.add(row);
                state = 1;
            } else if (this.matcher.matchesSecond(line)) {
                // A second marker outside a block is ignored and does not start one.
                if (state == 1 || state == 2) {
                    rows.add(row);
                    state = 2;
                }
            } else if (this.matcher.matchesThird(line)) {
                if (state == 2) {
                    rows.add(row);
                    for (ConflictRow r : rows) {
                        r.setSelected(true);
                    }

                    for (ConflictRow r : rows) {
                        r.setSelected(true);
                    }
                }
                // Any third marker resets the state, so a closing marker without a second marker
                // selects nothing.
                state = 0;
            } else if (state != 0) {
                rows.add(row);
            }
        }
    }
}
