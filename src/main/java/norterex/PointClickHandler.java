package norterex;

import org.eclipse.swt.graphics.Point;

/**
 * Shows the commit of the hovered line as the view's tip; a point below the last line clears it.
 */
final class PointClickHandler implements HoverCallback {

    final CommitGraphView view;
    final CommitFormatter formatter;

    PointClickHandler(CommitGraphView view, CommitFormatter formatter) {
        this.view = view;
        this.formatter = formatter;
    }

    public void onHover(Point position) {
        if (position == null) {
            // Rejects null explicitly, as the @NotNull contract of the parameter demands.
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        int line = view.table.getLineIndexAt(position.y);
        // A negative index or one past the last line, such as a point below the content, clears
        // the tip.
        if (line < 0 || line >= view.table.getLineCount()) {
            view.textUpdater.setText(null);
            return;
        }
        CommitPair pair = (CommitPair)view.table.getLineData(line);
        // As for the selected revision, the merged-through revision is preferred.
        Revision revision = pair == null ? null : (pair.getSecond() != null ? pair.getSecond() : pair.getFirst());
        // A line without data, or a pair holding neither revision, also clears the tip.
        view.textUpdater.setText(revision == null ? null : formatter.format(revision));
    }
}
